/*
 * Turns a Media into editor attachment items so existing parts can be shown or edited as
 * attachments.
 */
package pl.taldedor.droid.data.network.model

import attachment.EmbedAttachmentItem
import attachment.SurveyAttachmentSource
import pl.taldedor.droid.ui.editor.model.SurveyAttachmentItem

/**
 * Adds items in fixed order photo, embed, survey and skips null parts; icon is never added, so a
 * Media with a photo and a survey yields two items.
 */
fun Media.toAttachmentItems(): ArrayList<Any> = arrayListOf<Any>().apply {
    this@toAttachmentItems.photo?.let {
        add(
            SurveyAttachmentSource(
                sourceType = 13,
                uri = it.url,
                id = it.key
            )
        )
    }
    this@toAttachmentItems.embed?.let {
        add(
            EmbedAttachmentItem(
                url = it.url,
                type = it.type,
                id = it.key
            )
        )
    }
    // Only the text of each answer is kept, and the survey key is carried over.
    this@toAttachmentItems.survey?.let {
        add(
            SurveyAttachmentItem(
                question = it.question,
                answers = it.answers.map { answer -> answer.text },
                key = it.key
            )
        )
    }
}
