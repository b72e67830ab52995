package mainscreen

import pl.taldedor.droid.data.network.model.NotificationsStatus

/** No notifications at all. */
val EMPTY_NOTIFICATIONS_STATUS = NotificationsStatus()
