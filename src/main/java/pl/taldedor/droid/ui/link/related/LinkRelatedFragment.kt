/*
 * Lists related links through a composite adapter with a related-link delegate and an error
 * delegate. Every click, vote, paging and menu callback of the items is forwarded unchanged to the
 * view model, and the error row's retry goes to onRetryClick. Three observers launched in the view
 * lifecycle scope push state, items and errors back into the screen. Resumes log a screen view
 * when analytics is on.
 */
package pl.taldedor.droid.ui.link.related

import adapter.CompositeAdapter
import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import common.errorAdapterDelegate
import databinding.FragmentLinkRelatedBinding
import extensions.stringBundleOf
import items.relatedLinkAdapterDelegate
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import related.LinkRelatedFragmentArgs
import related.LinkRelatedViewModel
import related.observeRelatedErrors
import related.observeRelatedItems
import related.observeRelatedState

class LinkRelatedFragment : BaseFragment<FragmentLinkRelatedBinding>(FragmentLinkRelatedBinding::inflate) {

    /**
     * Rebuilt in every onViewCreated, so a recreated view gets a fresh adapter whose lambdas read
     * the current viewModel.
     */
    private lateinit var relatedAdapter: CompositeAdapter
    val viewModel: LinkRelatedViewModel by viewModel { parametersOf(args) }
    private val args: LinkRelatedFragmentArgs by navArgs()

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            AnalyticsHolder.wrapper?.let {
                val bundle = stringBundleOf(
                    "screen_class", "LinkRelatedFragment",
                    "screen_name", "Link Related"
                )
                it.analytics.logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The lambdas are passed by position, so their order must match the parameter order of
        // relatedLinkAdapterDelegate.
        relatedAdapter = CompositeAdapter(
            relatedLinkAdapterDelegate(
                { viewModel.onLinkClick(it) },
                { link, vote -> viewModel.onVoteClick(link, vote) },
                { viewModel.onAuthorClick(it) },
                { viewModel.onTagClick(it) },
                { viewModel.onDomainClick(it) },
                { viewModel.onShareClick(it) },
                { viewModel.onReportClick(it) },
                { viewModel.onAddRelatedClick() },
                { viewModel.onLoadMore() },
                { viewModel.onMenuClick(it) }
            ),
            errorAdapterDelegate { viewModel.onRetryClick() }
        )
        binding.relatedRecycler.adapter = relatedAdapter
        // Bound to the view lifecycle so the observers stop with the view and restart with the
        // next one.
        with(viewLifecycleOwner.lifecycleScope) {
            launch { this@LinkRelatedFragment.observeRelatedState() }
            launch { this@LinkRelatedFragment.observeRelatedItems() }
            launch { this@LinkRelatedFragment.observeRelatedErrors() }
        }
    }
}
