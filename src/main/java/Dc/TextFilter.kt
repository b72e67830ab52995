package Dc

import attachment.EmbedAttachmentItem
import attachment.SurveyAttachmentSource
import pl.taldedor.droid.ui.editor.model.SurveyAttachmentItem

/** The label an attachment row shows: [kind] 5 a photo, 6 a survey, 7 an embed. */
class TextFilter(private val kind: Int) : (Any) -> String {
    override fun invoke(item: Any): String = when (kind) {
        5 -> (item as SurveyAttachmentSource).let { it.name ?: it.url ?: it.uri ?: it.id.orEmpty() }
        6 -> (item as SurveyAttachmentItem).question
        else -> (item as EmbedAttachmentItem).url
    }
}
