/*
 * Serializable conversation summary: a user, their last message and an unread flag. For
 * ComparableItem it takes its id from the user and its content from the data-class toString, so a
 * change in any field changes the content.
 */
package pl.taldedor.droid.domain.entity

import android.content.Context
import comparable.ComparableItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pl.taldedor.droid.R

@Serializable
data class Conversation(
    val user: User,
    @SerialName("last_message") val lastMessage: Message,
    @SerialName("unread") val unread: Boolean
) : ComparableItem {
    fun getPreviewText(context: Context): String {
        // An adult last message shows a fixed string resource instead of its text.
        return if (lastMessage.adult) context.getString(R.string.im_18) else lastMessage.content
    }

    override val comparableId: String get() {
        return user.comparableId
    }

    override val comparableContent: String get() {
        return toString()
    }
}
