/*
 * Holds a serializable snapshot of notification state, pairing a flag with a count for private
 * messages, entries, tags and observed discussions. Snake_case JSON keys map to properties through
 * SerialName, while `pm` has no SerialName and uses its own name as the key.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NotificationsStatus(
    val pm: Boolean,
    @SerialName("pm_notification") val pmNotification: Boolean,
    @SerialName("pm_notification_count") val pmNotificationCount: Int,
    @SerialName("entry_notification") val entryNotification: Boolean,
    @SerialName("entry_notification_count") val entryNotificationCount: Int,
    @SerialName("tag_notification") val tagNotification: Boolean,
    @SerialName("tag_notification_count") val tagNotificationCount: Int,
    @SerialName("observed_discussions_notification") val observedDiscussionsNotification: Boolean,
    @SerialName("observed_discussions_notification_count") val observedDiscussionsNotificationCount: Int,
) {
    /**
     * Builds an empty status, with every flag false and every count zero.
     */
    constructor() : this(false, false, 0, false, 0, false, 0, false, 0)
}
