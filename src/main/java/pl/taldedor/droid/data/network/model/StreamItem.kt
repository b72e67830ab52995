/*
 * Holds one stream item as the server sends it, in a form that kotlinx.serialization decodes and
 * that can be passed between Android components as a Parcelable. Its comparison keys come from the
 * id, the resource and the generated toString.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcelable
import comparable.ComparableItem
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A link, an entry or a comment as a stream of the server lists it; [resource] tells which.
 */
@Serializable
@Parcelize
data class StreamItem(
    val editable: Boolean,
    val id: Int,
    @SerialName("created_at") val createdAt: String,
    val author: Author,
    val device: String?,
    var voted: Int,
    val votes: Votes,
    val title: String?,
    val description: String?,
    val source: Source?,
    @SerialName("published_at") val publishedAt: String?,
    val hot: Boolean?,
    val recommended: Boolean?,
    val content: String?,
    val favourite: Boolean?,
    @SerialName("parent_id") var parentId: Int?,
    var showSurveyResults: Boolean = false,
    val parent: Parent?,
    @SerialName("observed_discussion") val observedDiscussion: Boolean,
    val media: Media,
    val adult: Boolean,
    val tags: List<String>,
    val deletable: Boolean,
    val slug: String?,
    val comments: Comments,
    val resource: String,
    val actions: Actions,
    @SerialName("new_content_count") val newContentCount: Int = 0
) : Parcelable, ComparableItem {


    /**
     * The resource is appended to the id, so items of different resources that share an id get
     * different keys; id 12 gives "12link" for a link and "12entry" for an entry.
     */
    override val comparableId: String
        get() = id.toString() + resource

    /**
     * The data class toString covers every constructor property, including the mutable voted,
     * parentId and showSurveyResults, so changing any of them changes this value.
     */
    override val comparableContent: String
        get() = toString()

    /**
     * Returns a copy with only the count replaced and leaves this instance unchanged.
     */
    fun withNewContentCount(newContentCount: Int) = copy(newContentCount = newContentCount)

    /**
     * These are the string values that resource is compared against.
     */
    companion object {
        const val RESOURCE_LINK = "link"
        const val RESOURCE_ENTRY = "entry"
        const val RESOURCE_LINK_COMMENT = "link_comment"
        const val RESOURCE_ENTRY_COMMENT = "entry_comment"
    }
}
