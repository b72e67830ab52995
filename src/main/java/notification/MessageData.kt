package notification

import pl.taldedor.droid.data.network.model.ResourceType

/** What one push message is about. */
data class MessageData(
    val resourceId: String?,
    val resourceType: ResourceType,
    val username: String?,
    val commentId: Int?,
    val linkId: Int?,
    val entryId: Int?,
    val title: String,
    val message: String,
)
