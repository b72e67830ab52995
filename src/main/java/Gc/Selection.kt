package Gc

import attachment.EmbedAttachmentItem
import attachment.SurveyAttachmentSource
import pl.taldedor.droid.ui.editor.model.SurveyAttachmentItem

/** The kinds of the editor's attachments. */
enum class AutocompleteMode { SURVEY, ATTACHMENT, EMBED }

/** Takes the attachments of one kind: [index] 0 photos, 1 surveys, 2 embeds. */
class SelectionFilter(private val kind: Int, private val index: Int) : (Any) -> Boolean {
    override fun invoke(item: Any): Boolean = when (index) {
        0 -> item is SurveyAttachmentSource
        1 -> item is SurveyAttachmentItem
        else -> item is EmbedAttachmentItem
    }
}

/** Hands a tapped attachment row's item of kind [index] to [onSelected]. */
class SelectionListener(private val index: Int, private val onSelected: (Any) -> Unit) : (Any) -> Unit {
    override fun invoke(item: Any) = onSelected(item)
}
