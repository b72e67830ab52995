package attachment

import android.net.Uri
import ed.EmbedData

/** An embedded link (video, page) attached to a text: its [url], type and key once known. */
data class EmbedAttachmentItem(
    val url: String,
    val type: String? = null,
    val id: String? = null,
    val source: String? = null,
    val embed: EmbedData? = null,
    val uri: Uri? = null,
) {
    val embedData: EmbedData?
        get() = embed
}

/** A photo attached to a text: picked ([name], [uri]), at an [url], or already uploaded ([id]). */
data class SurveyAttachmentSource(
    val sourceType: Int = 0,
    val uri: String? = null,
    val id: String? = null,
    val url: String? = null,
    val name: String? = null,
)
