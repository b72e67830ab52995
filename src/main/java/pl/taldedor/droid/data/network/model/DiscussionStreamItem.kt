package pl.taldedor.droid.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key object is a Kotlin keyword, so it maps to item.
 */
data class DiscussionStreamItem(
    @SerializedName("object")
    var item: StreamItem,

    @SerializedName("new_content_count")
    var newContentCount: Int
)
