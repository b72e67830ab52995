/*
 * Holds the actions the server allows on an item. kotlinx.serialization reads it from snake_case
 * keys, and it moves between Android components as a Parcelable. The parcel stores bare ints with
 * no names, so writeToParcel and Creator.createFromParcel must keep exactly the same field order.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Actions(
    val create: Boolean,
    val update: Boolean,
    val delete: Boolean,
    @SerialName("vote_up")
    val voteUp: Boolean,
    @SerialName("vote_down")
    val voteDown: Boolean,
    @SerialName("undo_vote")
    val undoVote: Boolean?,
    @SerialName("create_favourite")
    val createFavourite: Boolean,
    @SerialName("delete_favourite")
    val deleteFavourite: Boolean,
) : Parcelable {
    /**
     * A null undoVote counts as false here, so voting is allowed only by an explicit true for it
     * or by either vote flag.
     */
    fun canVote(): Boolean = undoVote == true || voteDown || voteUp

    /**
     * Zero, since no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (create) 1 else 0)
        dest.writeInt(if (update) 1 else 0)
        dest.writeInt(if (delete) 1 else 0)
        dest.writeInt(if (voteUp) 1 else 0)
        dest.writeInt(if (voteDown) 1 else 0)
        // A leading 1 marks a present value, a lone 0 marks null
        dest.writeInt(undoVote?.let {
            dest.writeInt(1)
            if (it) 1 else 0
        } ?: 0)
        dest.writeInt(if (createFavourite) 1 else 0)
        dest.writeInt(if (deleteFavourite) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Actions> = Creator()
    }

    class Creator : Parcelable.Creator<Actions> {
        /**
         * Reads ints in writing order and treats any nonzero value as true. For undoVote it reads
         * the marker first and reads a second int only when that marker is nonzero.
         */
        override fun createFromParcel(parcel: Parcel): Actions {
            return Actions(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<Actions?> = arrayOfNulls(size)
    }
}
