/*
 * Lists saved link drafts and lets the user open or delete one. The view model is built from this
 * screen's navigation arguments. The list adapter has one delegate that binds LinkDraft items
 * through bindLinkDraft, and its click and delete callbacks go back to the view model. A state
 * flow refreshes both the binding and the adapter's items, and a navigation flow follows each
 * direction the view model emits.
 */
package pl.taldedor.droid.ui.link.add.drafts

import analytics.AnalyticsHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentLinkDraftsBinding
import databinding.ItemLinkDraftBinding
import kotlinx.coroutines.launch
import linkdrafts.LinkDraft
import linkdrafts.LinkDraftsFragmentArgs
import linkdrafts.LinkDraftsViewModel
import linkdrafts.bindLinkDraft
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import utils.setBackButton

class LinkDraftsFragment : BaseFragment<FragmentLinkDraftsBinding>(FragmentLinkDraftsBinding::inflate) {

    /**
     * Both delegates are lazy, so args is only read when the view model is first requested, and
     * declaring it below is harmless.
     */
    private val viewModel: LinkDraftsViewModel by viewModel { parametersOf(args) }

    private val args: LinkDraftsFragmentArgs by navArgs()

    /**
     * This is assigned in onViewCreated, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var draftsAdapter: ListDelegationAdapter<List<Any>>

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = BundleUtils.bundleOf("screen_class", "LinkDraftsFragment", "screen_name", "Link Drafts")
                (tracker.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        setBackButton(binding.toolbar)

        // The callbacks only forward to the view model. The visible list changes only when the
        // state flow below emits a new drafts list.
        val onDraftClick: (LinkDraft) -> Unit = { draft -> viewModel.openDraft(draft) }
        val onDraftDelete: (LinkDraft) -> Unit = { draft -> viewModel.deleteDraft(draft) }

        // The on predicate restricts this single delegate to LinkDraft entries of the List<Any>.
        // Inflation uses the parent's context and does not attach to the parent.
        draftsAdapter = ListDelegationAdapter<List<Any>>(
            adapterDelegateViewBinding<LinkDraft, Any, ItemLinkDraftBinding>(
                viewBinding = { inflater: LayoutInflater, parent: ViewGroup -> ItemLinkDraftBinding.inflate(inflater, parent, false) },
                on = { item: Any, _: List<Any>, _: Int -> item is LinkDraft },
                block = { bindLinkDraft(onDraftClick, onDraftDelete) },
                layoutInflater = { parent: ViewGroup -> LayoutInflater.from(parent.context) }
            )
        )

        binding.draftsList.adapter = draftsAdapter

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding.state = state
                // The whole list is replaced on each state emission without diffing, so
                // notifyDataSetChanged rebinds every row.
                draftsAdapter.items = state.drafts
                draftsAdapter.notifyDataSetChanged()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.navigation.collect { direction -> findNavController().navigate(direction) }
        }
    }
}
