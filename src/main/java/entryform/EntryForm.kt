package entryform

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.navigation.NavArgs
import androidx.navigation.fragment.findNavController
import base.WykopActivity
import entry.EntryEvents
import kotlinx.coroutines.flow.Flow
import kotlinx.parcelize.Parcelize
import pl.taldedor.droid.ui.microblog.create.entry.EntryFormFragment

/** An entry opened in the form to be edited: its id, text, adult mark and tags. */
@Parcelize
data class EntryItemArgs(val id: Int, val content: String, val adult: Boolean, val tags: List<String>) : Parcelable {
    fun toEditEntryModel() = EditedEntry(id, content, adult, tags)
}

/** What the form edits: entry [parentId] with its [description], adult mark and [tags]. */
data class EditedEntry(val parentId: Int, val description: String, val isDescriptionNsfw: Boolean, val tags: List<String>)

/** The entry form's arguments: an entry to edit, else a new entry, prefilled with a [tag] or a [pickedImage]. */
data class EntryFormFragmentArgs(
    val entryItemArgs: EntryItemArgs? = null,
    val tag: String? = null,
    val pickedImage: Uri? = null,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = EntryFormFragmentArgs(
            BundleCompat.getParcelable(bundle, "entryItemArgs", EntryItemArgs::class.java),
            bundle.getString("tag"),
            BundleCompat.getParcelable(bundle, "pickedImage", Uri::class.java),
        )
    }
}

/** The entry form's state, as the editor sends its entry. */
class EntryFormViewModel(events: EntryEvents) : ViewModel() {
    val sending: Flow<Boolean> = events.sending
    val entrySubmitted: Flow<Unit> = events.entrySent
}

/** While the entry is sent, the main screen shows its progress. */
suspend fun EntryFormFragment.observeEntryForm() =
    viewModel.sending.collect { (activity as? WykopActivity)?.setProgressVisible(it) }

/** Once a new entry is sent, the form closes and the microblog loads again. */
suspend fun EntryFormFragment.observeEntrySubmit() = viewModel.entrySubmitted.collect {
    findNavController().previousBackStackEntry?.savedStateHandle?.set("RefreshList", true)
    findNavController().popBackStack()
}
