/*
 * Holds one serialized article with its author and link; JSON keys created_at and content_html are
 * renamed, and content, HTML and media may be null.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Article(
    val id: Int,
    val author: Author,
    @SerialName("created_at") val createdAt: String,
    val title: String,
    val content: String?,
    @SerialName("content_html") val contentHtml: String?,
    val media: Media?,
    val link: SmallLink,
)
