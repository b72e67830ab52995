package notifications

import pl.taldedor.droid.data.network.model.NotificationsStatus

/** The last notifications status read, and when. */
class NotificationsCounter {
    var lastCheckTime: Long = 0L
    lateinit var status: NotificationsStatus
}
