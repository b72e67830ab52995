/*
 * Holds one notification decoded by kotlinx.serialization, with the JSON key created_at mapped to
 * createdAt, and lets Android pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor share one fixed field order: id, an optional type, read, createdAt, then
 * user, entry, comment, link, badge and issue each behind a presence int, and finally message.
 * Both sides must be changed together. The ComparableItem members expose an identity key and a
 * content string built from id, read state and type.
 */
package pl.taldedor.droid.domain.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import comparable.ComparableItem
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.Issue
import util.formatDate

@Serializable
data class Notification(
    val id: String,
    val type: Type?,
    var read: Int,
    @SerialName("created_at") val createdAt: String,
    val user: User?,
    val entry: NotificationEntry?,
    val comment: NotificationComment?,
    val link: NotificationLink?,
    val badge: NotificationBadge?,
    val issue: Issue?,
    val message: String?
) : Parcelable, ComparableItem {
    /**
     * Named CREATOR so the companion becomes the static CREATOR field that Android looks up to
     * rebuild instances from a Parcel; both members only delegate to the Parcel constructor or
     * allocate an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<Notification> {
        override fun createFromParcel(parcel: Parcel): Notification {
            return Notification(parcel)
        }

        override fun newArray(size: Int): Array<Notification?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each readInt() before a
     * nullable object is its presence flag: 0 means null, and any other value means the object
     * follows. Example: a null type writes only 0, so the next int read becomes read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() == 0)
            null
        else
            Notification.Type.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() == 0)
            null
        else
            User.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0)
            null
        else
            parcelableCreator<NotificationEntry>().createFromParcel(parcel),
        if (parcel.readInt() == 0)
            null
        else
            parcelableCreator<NotificationComment>().createFromParcel(parcel),
        if (parcel.readInt() == 0)
            null
        else
            parcelableCreator<NotificationLink>().createFromParcel(parcel),
        if (parcel.readInt() == 0)
            null
        else
            NotificationBadge.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0)
            null
        else
            Issue.CREATOR.createFromParcel(parcel),
        parcel.readString(),
    )

    override val comparableId: String
        get() = id

    /**
     * Joins id, read and type, so marking a notification read, for example "abc|0|NEW_ENTRY"
     * becoming "abc|1|NEW_ENTRY", changes the content while comparableId stays the same; a null
     * type appears as "null".
     */
    override val comparableContent: String
        get() = "$id|$read|$type"

    /**
     * Only exactly 1 counts as read; 0 or any other value gives false.
     */
    val isRead: Boolean
        get() = read == 1

    /** The notification's text. */
    val body: String?
        get() = message

    /**
     * Passes the raw createdAt string to formatDate unparsed.
     */
    fun formatCreatedAt(context: Context): String =
        formatDate(0, context, createdAt)

    override fun describeContents(): Int = 0

    /**
     * Each nullable object is preceded by 1 or 0 so the Parcel constructor knows whether to read
     * it. message goes through writeString, which accepts null, so it needs no flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Stored by Kotlin entry name rather than the @SerialName value, because the reader
            // restores it with Type.valueOf, which throws IllegalArgumentException for a name it
            // does not know.
            parcel.writeString(type.name)
        }
        parcel.writeInt(read)
        parcel.writeString(createdAt)
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            user.writeToParcel(parcel, flags)
        }
        if (entry == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            entry.writeToParcel(parcel, flags)
        }
        if (comment == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            comment.writeToParcel(parcel, flags)
        }
        if (link == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            link.writeToParcel(parcel, flags)
        }
        if (badge == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            badge.writeToParcel(parcel, flags)
        }
        if (issue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            issue.writeToParcel(parcel, flags)
        }
        parcel.writeString(message)
    }

    @Suppress("EnumEntryName", "unused")
    enum class Type {
        @SerialName("new_link") NEW_LINK,

        @SerialName("new_comment_in_link") NEW_COMMENT_IN_LINK,

        @SerialName("new_entry") NEW_ENTRY,

        @SerialName("new_comment_in_entry") NEW_COMMENT_IN_ENTRY,

        @SerialName("link_observed_discussion_new_content") NEW_CONTENT_LINK_OBSERVED_DISCUSSION,

        @SerialName("link_comment_observed_discussion_new_content") NEW_CONTENT_LINK_COMMENT_OBSERVED_DISCUSSION,

        @SerialName("entry_observed_discussion_new_content") NEW_CONTENT_ENTRY_OBSERVED_DISCUSSION,

        @SerialName("new_follower") NEW_FOLLOWER,

        @SerialName("link_in_upcoming") LINK_IN_UPCOMING,

        @SerialName("link_on_homepage") LINK_ON_HOMEPAGE,

        @SerialName("link_was_buried") LINK_WAS_BURIED,

        @SerialName("moderation_action") MODERATION_ACTION,

        @SerialName("new_badge") NEW_BADGE,

        @SerialName("system") SYSTEM,

        @SerialName("new_issue_response") NEW_ISSUE_RESPONSE,

        @SerialName("link_add") LINK_ADD,

        @SerialName("link_add_comment") LINK_ADD_COMMENT,

        @SerialName("link_delete_comment") LINK_DELETE_COMMENT,

        @SerialName("link_minus") LINK_MINUS,

        @SerialName("link_plus") LINK_PLUS,

        @SerialName("link_tag_add") LINK_TAG_ADD,

        @SerialName("link_tag_remove") LINK_TAG_REMOVE,

        @SerialName("pm") PM,

        @SerialName("tag_message") TAG_MESSAGE,

        @SerialName("entry_message") ENTRY_MESSAGE,

        @SerialName("taldedor_news") TALDEDOR_NEWS,

        @SerialName("follow") FOLLOW,

        @SerialName("mic") MIC,

        @SerialName("app_update") APP_UPDATE,

        UNKNOWN,
    }
}
