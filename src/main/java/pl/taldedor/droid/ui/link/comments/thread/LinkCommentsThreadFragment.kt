/*
 * Shows a comment thread in a list whose adapter is built from one delegate that receives the
 * thread view model, so item actions go straight to it. Scrolling near the end asks the view model
 * for the next page, and the thread button toggles the thread through it. Ten observer functions
 * run in the view lifecycle scope and carry view model state back to the screen. Each resume logs
 * a screen view when analytics is enabled and a wrapper is set.
 */
package pl.taldedor.droid.ui.link.comments.thread

import adapter.CompositeAdapter
import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import databinding.FragmentLinkCommentsThreadBinding
import extensions.stringBundleOf
import kotlinx.coroutines.launch
import linkdetails.LinkDetailsHost
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import scroll.ScrollListener
import thread.LinkCommentsThreadFragmentArgs
import thread.ThreadViewModel
import thread.commentAdapterDelegate
import thread.observeAuthor
import thread.observeComments
import thread.observeErrors
import thread.observeLoading
import thread.observeNavigation
import thread.observeRefresh
import thread.observeReplies
import thread.observeTags
import thread.observeThreadState
import thread.observeVotes
import utils.onClick

class LinkCommentsThreadFragment : BaseFragment<FragmentLinkCommentsThreadBinding>(FragmentLinkCommentsThreadBinding::inflate) {
    private var scrollListener: ScrollListener? = null
    /**
     * Koin creates the view model lazily and passes it the navigation arguments; args is a lazy
     * delegate too, so declaring it on the next line does not matter.
     */
    val threadViewModel: ThreadViewModel by viewModel { parametersOf(args) }
    private val args: LinkCommentsThreadFragmentArgs by navArgs()
    /** The link screen that shows the thread: it sets itself here when it finds the thread again. */
    var parentHost: LinkDetailsHost? = null

    /**
     * Lazy and held by the fragment, so one adapter instance is created once and reattached to
     * each new recycler view.
     */
    private val commentsAdapter by lazy {
        CompositeAdapter(commentAdapterDelegate(threadViewModel))
    }

    override fun onResume() {
        super.onResume()
        // Nothing is logged when analytics is disabled or no wrapper is set.
        if (AnalyticsHolder.enabled) {
            AnalyticsHolder.wrapper?.let {
                val bundle = stringBundleOf(
                    "screen_class", "LinkCommentsThreadFragment",
                    "screen_name", "Link Comments Thread"
                )
                it.analytics.logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            // The cast below requires the recycler to already have a LinearLayoutManager; a
            // missing or different one throws.
            commentsThreadRecycler.apply {
                adapter = commentsAdapter
                (layoutManager as LinearLayoutManager).run {
                    // Loads the next page once the list is scrolled near its end
                    addOnScrollListener(
                        ScrollListener(this) { threadViewModel.loadNextPage() }.also { scrollListener = it }
                    )
                }
            }
            threadButton.layoutThreadButton.onClick {
                threadViewModel.onToggleThreadClick()
            }
        }
        // Coroutines in this scope are cancelled when the view is destroyed and started again in
        // the next onViewCreated, so no observer outlives the view it was started for.
        with(viewLifecycleOwner.lifecycleScope) {
            launch { this@LinkCommentsThreadFragment.observeThreadState() }
            launch { this@LinkCommentsThreadFragment.observeComments() }
            launch { this@LinkCommentsThreadFragment.observeVotes() }
            launch { this@LinkCommentsThreadFragment.observeNavigation() }
            launch { this@LinkCommentsThreadFragment.observeErrors() }
            launch { this@LinkCommentsThreadFragment.observeLoading() }
            launch { this@LinkCommentsThreadFragment.observeRefresh() }
            launch { this@LinkCommentsThreadFragment.observeAuthor() }
            launch { this@LinkCommentsThreadFragment.observeReplies() }
            launch { this@LinkCommentsThreadFragment.observeTags() }
        }
    }
}
