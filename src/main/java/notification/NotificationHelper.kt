package notification

import android.content.Context

/**
 * Counts the push messages received about each thing (a conversation's sender, or a resource).
 */
class NotificationHelper(val context: Context) {
    private val counts = mutableMapOf<String, Int>()

    /** Counts [messageData] in, giving the number received about the same thing so far. */
    fun count(messageData: MessageData): Int {
        val key = "${messageData.resourceType}:${messageData.username ?: messageData.resourceId}"
        return (counts.getOrElse(key) { 0 } + 1).also { counts[key] = it }
    }
}
