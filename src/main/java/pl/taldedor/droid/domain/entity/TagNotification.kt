/*
 * Models a tag-follow notification that kotlinx.serialization decodes, mapping created_at to
 * createdAt, and that is passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel form one contract: both handle the fields in the same order. Nested
 * entry, link, comment, tag and user objects write and read their own fields inline in the same
 * parcel. Small helpers work out the read state, the notification kind and a formatted creation
 * date.
 */
package pl.taldedor.droid.domain.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import comparable.ComparableItem
import util.formatDate
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TagNotification(
        val id: String,
        @SerialName("created_at")
        val createdAt: String,
        val entry: NotificationEntry?,
        val link: NotificationLink?,
        val comment: NotificationComment?,
        val read: Int?,
        val tag: Tag?,
        val user: User?,
        val type : String?
) : Parcelable, ComparableItem {

    override fun describeContents() = 0
    /**
     * This field order is the parcel format. createFromParcel reads the same sequence, so changing
     * the order in only one of the two methods shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(createdAt)
        // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
        if (entry == null) {
            writeInt(0)
        } else {
            writeInt(1)
            entry.writeToParcel(this, flags)
        }
        if (link == null) {
            writeInt(0)
        } else {
            writeInt(1)
            link.writeToParcel(this, flags)
        }
        if (comment == null) {
            writeInt(0)
        } else {
            writeInt(1)
            comment.writeToParcel(this, flags)
        }
        if (read == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(read)
        }
        if (tag == null) {
            writeInt(0)
        } else {
            writeInt(1)
            tag.writeToParcel(this, flags)
        }
        if (user == null) {
            writeInt(0)
        } else {
            writeInt(1)
            user.writeToParcel(this, flags)
        }
        writeString(type)
    }

    override val comparableId get() = id
    override val comparableContent get() = this.toString()

    fun copyWithRead(read: Int?): TagNotification {
        return this.copy(read = read)
    }

    /**
     * Only read == 1 counts as read; null, 0 and every other value count as unread.
     */
    val isRead: Boolean
        get() = read != null && read == 1

    /**
     * @param context a [Context] used for formatting
     * @return Formatted date when this notification was created.
     */
    fun formatCreatedAt(context: Context): String {
        // All parsing and formatting of the createdAt string happens inside formatDate.
        return formatDate(0, context, createdAt)
    }

    fun parseType() : TypeTagNotif {
        return try {
            // valueOf matches names exactly and throws when nothing matches, and the catch turns
            // that into Unknown. For example, "new_link_with_observed_tag" gives that constant,
            // while "New_link_with_observed_tag" or a null type gives Unknown.
            type?.let { TypeTagNotif.valueOf(it) } ?: TypeTagNotif.Unknown
        } catch (ex : Exception) {
            TypeTagNotif.Unknown
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TagNotification> {
            override fun createFromParcel(parcel: Parcel): TagNotification = with(parcel) {
                // The arguments are evaluated left to right. Each readInt takes one presence flag
                // before the optional value, and a null id or createdAt in the parcel makes the !!
                // throw.
                TagNotification(
                        readString()!!,
                        readString()!!,
                        if (readInt() == 0) null else {
                            parcelableCreator<NotificationEntry>().createFromParcel(this)
                        },
                        if (readInt() == 0) null else {
                            parcelableCreator<NotificationLink>().createFromParcel(this)
                        },
                        if (readInt() == 0) null else {
                            parcelableCreator<NotificationComment>().createFromParcel(this)
                        },
                        if (readInt() == 0) null else {
                            readInt()
                        },
                        if (readInt() == 0) null else {
                            Tag.CREATOR.createFromParcel(this)
                        },
                        if (readInt() == 0) null else {
                            User.CREATOR.createFromParcel(this)
                        },
                        readString()
                )
            }

            override fun newArray(size: Int): Array<TagNotification?> {
                return arrayOfNulls(size)
            }
        }
    }
}
