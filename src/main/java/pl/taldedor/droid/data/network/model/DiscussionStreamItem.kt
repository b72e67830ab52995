/*
 * A stream entry that pairs the JSON "object" item with its "new_content_count" number.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DiscussionStreamItem(
    @SerialName("object")
    var item: StreamItem,

    @SerialName("new_content_count")
    var newContentCount: Int
)
