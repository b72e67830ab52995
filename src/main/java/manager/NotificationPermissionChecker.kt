package manager

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the app may show notifications: the user allows them and, from Android 13, granted
 * the permission.
 */
class NotificationPermissionChecker(private val context: Context) {
    fun isGranted(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
