/*
 * Shows the related links passed in through navigation arguments as a list, and saves them through
 * RelatedLinkLoader when Add is clicked. onViewCreated copies the arguments into relatedItems and
 * gives that list to the adapter. It then collects the presenter's flow, and each emission
 * replaces the list that both the adapter and the Add click read. Open, edit and remove taps on a
 * row go to the presenter. onResume logs a screen view to Firebase Analytics when tracking is on.
 */
package pl.taldedor.droid.ui.link.add.related

import adapters.relatedLinkAdapterDelegate
import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentAddLinkRelatedBinding
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import relatedlinks.AddLinkRelatedFragmentArgs
import extensions.setSupportActionBar

class AddLinkRelatedFragment : BaseFragment<FragmentAddLinkRelatedBinding>(FragmentAddLinkRelatedBinding::inflate) {

    private val relatedLinkPresenter: RelatedLinkPresenter by viewModel()

    private val relatedLinkLoader: RelatedLinkLoader by inject()

    private val args: AddLinkRelatedFragmentArgs by navArgs()

    /**
     * Read by the Add click at click time rather than captured, so after any emission the click
     * saves the list from the latest emission.
     */
    private var relatedItems = arrayListOf<RelatedLink>()

    private lateinit var relatedAdapter: ListDelegationAdapter<List<RelatedLink>>

    override fun onResume() {
        super.onResume()
        // Reports the screen view when analytics tracking is enabled
        if (AnalyticsHolder.isEnabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = Bundle().apply {
                    putString("screen_class", "AddLinkRelatedFragment")
                    putString("screen_name", "Add Link Related")
                }
                (tracker.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        binding.apply {
            setSupportActionBar(toolbar)
            // A copy of the argument list, so later replacement does not touch the navigation
            // arguments.
            relatedItems = args.related.toMutableList() as ArrayList<RelatedLink>
            add.isEnabled = !args.isLoading
            loadingPlaceholder.text = if (args.isLoading) {
                getString(R.string.add_url_loading)
            } else {
                getString(R.string.add_url_placeholder)
            }
            add.isEnabled = !args.isLoading
            onAddClick = View.OnClickListener {
                relatedLinkLoader.saveRelatedLinks(relatedItems)
            }
        }

        // The last three row callbacks do nothing on this screen.
        relatedAdapter = ListDelegationAdapter(
            relatedLinkAdapterDelegate(
                { relatedLinkPresenter.openLink(it) },
                { relatedLinkPresenter.editLink(it) },
                { relatedLinkPresenter.removeLink(it) },
                {},
                {},
                {}
            )
        )
        binding.recyclerView.adapter = relatedAdapter
        relatedAdapter.items = relatedItems

        // Each emission replaces relatedItems, which the Add click reads later, and the rows show it;
        // a row being typed in keeps its text, so only rows added or removed redraw the list.
        viewLifecycleOwner.lifecycleScope.launch {
            relatedLinkPresenter.requestRelatedLinks(relatedItems).collect {
                // Measured before relatedItems is replaced: 3 rows becoming 4 sets isResized,
                // while 3 rows whose text changed leave it false and skip the redraw.
                val isResized = it.size != relatedItems.size
                relatedItems = it as ArrayList<RelatedLink>
                relatedAdapter.items = relatedItems
                if (isResized) relatedAdapter.notifyDataSetChanged()
            }
        }
    }

}
