/*
 * Records who upvoted, when and for which reason, reads the timestamp from the JSON key
 * created_at, and passes through Parcels. The parcel holds the Author written by its own writer,
 * then the timestamp, then the reason's enum name, and the Creator reads them back in that order.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import comparable.ComparableItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Upvote(
    val user: Author,
    @SerialName("created_at") val createdAt: String,
    val reason: Reason
) : Parcelable, ComparableItem {
    fun withUser(author: Author): Upvote {
        return Upvote(author, this.createdAt, this.reason)
    }

    /**
     * Identity is the username, so two upvotes by one user count as the same item.
     */
    override val comparableId: String get() {
        return this.user.username
    }

    /**
     * Content is the data-class toString, so a change in createdAt, reason or the user's string
     * form shows as changed content.
     */
    override val comparableContent: String get() {
        return toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        this.user.writeToParcel(parcel, flags)
        parcel.writeString(this.createdAt)
        // Storing the enum name means Reason.valueOf throws IllegalArgumentException on read if no
        // constant has that name.
        parcel.writeString(this.reason.name)
    }

    class Creator : Parcelable.Creator<Upvote> {
        override fun createFromParcel(source: Parcel): Upvote {
            return Upvote(
                Author.CREATOR.createFromParcel(source),
                source.readString()!!,
                Reason.valueOf(source.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Upvote?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
		val CREATOR: Parcelable.Creator<Upvote> = Creator()
    }
}
