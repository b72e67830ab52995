/*
 * Lists upvote items for a link, using a composite adapter with an upvote delegate that gets the
 * view model directly. Scrolling near the end requests the next page, and a themed divider
 * separates rows when its drawable resolves. Five observers in the view lifecycle scope feed
 * state, items, errors, refresh and type back to the screen. The adapter is detached in
 * onDestroyView because the fragment keeps it across views.
 */
package pl.taldedor.droid.ui.link.upvotes

import adapter.CompositeAdapter
import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.taldedor.droid.app.theme.R
import databinding.FragmentLinkUpvotesBinding
import extensions.stringBundleOf
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import scroll.ScrollListener
import upvotes.LinkUpvotesFragmentArgs
import upvotes.LinkUpvotesViewModel
import upvotes.observeUpvotesErrors
import upvotes.observeUpvotesItems
import upvotes.observeUpvotesRefresh
import upvotes.observeUpvotesState
import upvotes.observeUpvotesType
import upvotes.upvoteAdapterDelegate

class LinkUpvotesFragment : BaseFragment<FragmentLinkUpvotesBinding>(FragmentLinkUpvotesBinding::inflate) {

    private var scrollListener: ScrollListener? = null
    val viewModel: LinkUpvotesViewModel by viewModel { parametersOf(args) }
    private val args: LinkUpvotesFragmentArgs by navArgs()

    /**
     * Created once per fragment and reused for every recreated view, which is why onDestroyView
     * clears it from the recycler.
     */
    private val upvotesItems by lazy {
        CompositeAdapter(upvoteAdapterDelegate(viewModel))
    }

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            AnalyticsHolder.wrapper?.let {
                val bundle = stringBundleOf(
                    "screen_class", "LinkUpvotesFragment",
                    "screen_name", "Link Upvotes"
                )
                it.analytics.logEvent("screen_view", bundle)
            }
        }
    }

    override fun onDestroyView() {
        // Runs before super so the old recycler drops its reference to the long-lived adapter
        // while the binding is still reachable.
        binding.upvotesRecycler.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            upvotesRecycler.apply {
                adapter = upvotesItems
                (layoutManager as LinearLayoutManager).run {
                    // Loads the next page once the list is scrolled near its end
                    addOnScrollListener(
                        ScrollListener(this) { viewModel.loadNextPage() }.also { scrollListener = it }
                    )
                }
                // If the drawable cannot be loaded, no divider is added at all, not even the
                // default one.
                val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                ContextCompat.getDrawable(
                    context,
                    R.drawable.divider_item_decoration_microblog
                )?.let {
                    divider.setDrawable(it)
                    addItemDecoration(divider)
                }
            }
        }
        // Cancelled with the view and restarted on the next onViewCreated.
        with(viewLifecycleOwner.lifecycleScope) {
            launch { this@LinkUpvotesFragment.observeUpvotesState() }
            launch { this@LinkUpvotesFragment.observeUpvotesItems() }
            launch { this@LinkUpvotesFragment.observeUpvotesErrors() }
            launch { this@LinkUpvotesFragment.observeUpvotesRefresh() }
            launch { this@LinkUpvotesFragment.observeUpvotesType() }
        }
    }
}
