/*
 * Turns incoming push payloads into system notifications that open one screen of the main
 * navigation graph, and hands each new push token to a background worker. onMessageReceived reads
 * the payload's string map and derives ids according to the resource type. It packs them into
 * MessageData and asks NotificationHelper for a count. It then builds the notification, picks a
 * destination with arguments, and posts only when POST_NOTIFICATIONS is granted. The channel is
 * created on each message before the builder, which uses the same channel id string. onNewToken
 * does no registration itself; it only enqueues RegisterPushWorker.
 */
package pl.taldedor.droid.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavDeepLinkBuilder
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import entry.EntryDetailsArgs
import link.LinkDetailsArgs
import notification.MessageData
import notification.NotificationHelper
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.ResourceType
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs
import pl.taldedor.droid.ui.MainActivity

class TaldedorFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * The helper is built once, on the first message, with this service as its context; the
     * synchronized lazy guards against concurrent first access.
     */
    val notificationHelperLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NotificationHelper(this) }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val payload = remoteMessage.data
        // The resource type decides which payload keys below are read as which id.
        val resourceType: ResourceType =
            ResourceType.fromValue(payload["resource_type"])
        val resourceId = payload["resource_id"]
        // For comment types resource_id is the comment id; a non-numeric value becomes null
        // through toIntOrNull instead of throwing.
        val commentId: Int? =
            if (resourceType == ResourceType.LINK_COMMENT
                || resourceType == ResourceType.ENTRY_COMMENT
            ) payload["resource_id"]?.toIntOrNull() else null
        // For private messages resource_id is taken unchanged as the username.
        val username: String? =
            if (resourceType == ResourceType.PM) payload["resource_id"] else null
        // Comments carry their parent in resource_parent_id. For example, LINK_COMMENT with
        // resource_id "55" and resource_parent_id "7" gives commentId 55 and linkId 7, while LINK
        // with resource_id "7" gives linkId 7 and no comment.
        val linkId: Int? =
            when (resourceType) {
                ResourceType.LINK_COMMENT -> payload["resource_parent_id"]?.toIntOrNull()
                ResourceType.LINK -> payload["resource_id"]?.toIntOrNull()
                else -> null
            }
        val entryId: Int? =
            when (resourceType) {
                ResourceType.ENTRY_COMMENT -> payload["resource_parent_id"]?.toIntOrNull()
                ResourceType.ENTRY -> payload["resource_id"]?.toIntOrNull()
                else -> null
            }

        // A missing title falls back to a fixed default and a missing message to an empty string;
        // message stays var because private messages replace it below.
        val title: String = payload["title"] ?: "news.example"
        var message: String = payload["message"] ?: ""

        val messageData = MessageData(
            resourceId,
            resourceType,
            username,
            commentId,
            linkId,
            entryId,
            title,
            message,
        )

        val helper = notificationHelperLazy.value
        val channelName = helper.context.getString(R.string.notification_channel_name)
        val channelId = helper.context.getString(R.string.notification_channel_id)
        // The channel must exist before notify on the platform versions that have channels; it is
        // created here on each message, before the builder refers to the same id.
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        (helper.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(channel)
        // The count is used both as the notification's number and as the plural quantity for
        // private messages.
        val count = helper.count(messageData)
        val context = helper.context
        // With 3 unread private messages, the text becomes the plural form for 3, formatted with
        // the count and the username; with a count of 0 the payload message is kept.
        if (resourceType == ResourceType.PM && count > 0) {
            message = context.resources.getQuantityString(R.plurals.notification_pm, count, count, username)
        }

        val builder = NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(context, R.color.notification))
            .setContentTitle(title)
            .setContentText(message)
            .setNumber(count)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        // Destination in the navigation graph and its arguments; falls back to R.id.homepage
        // when the payload lacks the needed id or the type is not handled
        var destinationId = R.id.linkDetails
        // A null bundle opens the destination with no arguments, which is what the homepage
        // fallback gets.
        var arguments: Bundle? = null
        // Link types keep the initial linkDetails destination, while entry types switch to
        // entryDetails before their id check.
        when (resourceType) {
            ResourceType.LINK -> {
                if (linkId != null) {
                    arguments = LinkDetailsArgs(linkId).toBundle()
                } else {
                    destinationId = R.id.homepage
                }
            }

            ResourceType.LINK_COMMENT -> {
                if (linkId != null) {
                    // The comment id is optional; without it the details screen opens with null
                    // comment arguments.
                    val commentArgs = if (commentId != null) CommentDeeplinkArgs(commentId) else null
                    arguments = LinkDetailsArgs(linkId, commentArgs).toBundle()
                } else {
                    destinationId = R.id.homepage
                }
            }

            ResourceType.ENTRY -> {
                destinationId = R.id.entryDetails
                if (entryId != null) {
                    arguments = EntryDetailsArgs(entryId).toBundle()
                } else {
                    destinationId = R.id.homepage
                }
            }

            ResourceType.ENTRY_COMMENT -> {
                destinationId = R.id.entryDetails
                if (entryId != null) {
                    val commentArgs = if (commentId != null) CommentDeeplinkArgs(commentId) else null
                    arguments = EntryDetailsArgs(entryId, commentArgs).toBundle()
                } else {
                    destinationId = R.id.homepage
                }
            }

            ResourceType.PM -> {
                if (username != null) {
                    // The conversation screen gets the username under the "username" key.
                    arguments = Bundle().apply { putString("username", username) }
                    destinationId = R.id.conversation
                } else {
                    destinationId = R.id.homepage
                }
            }

            else -> {
                destinationId = R.id.homepage
            }
        }

        // The pending intent starts MainActivity on the nav_main graph at the chosen destination.
        val pendingIntent = NavDeepLinkBuilder(context)
            .setGraph(R.navigation.nav_main)
            .setComponentName(MainActivity::class.java)
            .setDestination(destinationId)
            .setArguments(arguments)
            .createPendingIntent()
        builder.setContentIntent(pendingIntent)
        val notification = builder.build()

        // The id comes from resourceId's hash, so a later message for the same resource replaces
        // the earlier notification; messages without resource_id all share id 1.
        val notificationId = messageData.resourceId?.hashCode() ?: 1
        // Without the permission the notification is built but not posted, and nothing is
        // reported.
        if (ContextCompat.checkSelfPermission(helper.context, Manifest.permission.POST_NOTIFICATIONS)
            == PackageManager.PERMISSION_GRANTED
        ) {
            NotificationManagerCompat.from(helper.context).notify(notificationId, notification)
        }
    }

    override fun onNewToken(token: String) {

        // The token travels to the worker as input data under the "token" key.
        val request = OneTimeWorkRequestBuilder<RegisterPushWorker>().setInputData(
            Data.Builder().putString("token", token).build()
        ).build()

        WorkManager.getInstance(this).enqueue(request)
    }

}
