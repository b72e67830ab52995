/*
 * Shows the user's link drafts. The screen's arguments carry the drafts, the view model keeps them
 * as state, and each row's binding forwards taps to it. Opening a draft navigates to the link form
 * with the draft turned into a create form. Deleting a draft calls the server and drops the draft
 * from the state only when the call succeeds.
 */
package linkdrafts

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import api.apiResult
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import databinding.ItemLinkDraftBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import linkdetails.Directions
import linkdetails.LinkService
import linkform.LinkFormFragmentArgs
import linkform.from
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.link.add.form.model.LinkForm
import utils.ErrorHandler

/** The drafts screen shows the server's draft model. */
typealias LinkDraft = pl.taldedor.droid.data.network.model.LinkDraft

/** The drafts screen's arguments: the user's [drafts]. */
class LinkDraftsFragmentArgs(val drafts: Array<LinkDraft>) : NavArgs {
    /**
     * Stores the drafts under the key "drafts", which fromBundle reads back.
     */
    fun toBundle() = bundleOf("drafts" to drafts)

    companion object {
        // A bundle without that key gives an empty list of drafts rather than failing.
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LinkDraftsFragmentArgs(
            BundleCompat.getParcelableArray(bundle, "drafts", LinkDraft::class.java).orEmpty().map { it as LinkDraft }.toTypedArray()
        )
    }
}

data class LinkDraftsState(val drafts: List<LinkDraft>)

/** The user's drafts: one opens in the link form, one is deleted on the server. */
class LinkDraftsViewModel(
    args: LinkDraftsFragmentArgs,
    private val service: LinkService,
    private val errorHandler: ErrorHandler,
) : ViewModel() {
    /**
     * Starts from the drafts that were passed in; after that, only deleteDraft changes the list.
     */
    private val stateFlow = MutableStateFlow(LinkDraftsState(args.drafts.toList()))
    val state: Flow<LinkDraftsState> = stateFlow
    /**
     * The channel is buffered, so trySend in openDraft does not suspend; receiveAsFlow hands each
     * direction to one collector, once.
     */
    private val navigationEvents = Channel<NavDirections>(Channel.BUFFERED)
    val navigation: Flow<NavDirections> = navigationEvents.receiveAsFlow()

    fun openDraft(draft: LinkDraft) {
        navigationEvents.trySend(Directions(R.id.linkForm, LinkFormFragmentArgs(LinkForm.from(draft)).toBundle()))
    }

    fun deleteDraft(draft: LinkDraft) {
        viewModelScope.launch {
            val error = apiResult { service.deleteDraft(draft.key) }.error
            // On success, the first draft equal to [draft] is removed; on failure, the list stays
            // as it was and the error handler gets the exception.
            if (error == null) stateFlow.update { LinkDraftsState(it.drafts - draft) } else errorHandler.handle(error.exception)
        }
    }
}

/** A draft's row: its title (its URL while it has none) and URL; a tap opens it, the bin deletes it. */
fun AdapterDelegateViewBindingViewHolder<LinkDraft, ItemLinkDraftBinding>.bindLinkDraft(
    onClick: (LinkDraft) -> Unit,
    onDelete: (LinkDraft) -> Unit,
) {
    // Listeners are set once per holder and read item when clicked, so they act on whichever draft
    // was bound last.
    binding.root.setOnClickListener { onClick(item) }
    binding.delete.setOnClickListener { onDelete(item) }
    bind {
        // A null or blank title falls back to the URL, so a title of "  " shows the URL in both
        // views.
        binding.title.text = item.title?.takeUnless { it.isBlank() } ?: item.url
        binding.url.text = item.url
    }
}
