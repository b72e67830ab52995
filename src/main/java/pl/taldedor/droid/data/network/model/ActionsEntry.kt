package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActionsEntry(
	/** Can user create entry **/
	val create: Boolean,

	/** User update entry **/
	val update: Boolean,

	/** User delete entry **/
	val delete: Boolean,

	/** Can user vote entry **/
	@SerialName("vote_up")
	val voteUp: Boolean,

	/** Can user undo vote entry **/
	@SerialName("undo_vote")
	val undoVote: Boolean,

	/** User can create favourite for entry **/
	@SerialName("create_favourite")
	val createFavourite: Boolean,

	/** User can delete favourite for entry **/
	@SerialName("delete_favourite")
	val deleteFavourite: Boolean,
) : Parcelable {
	/**
	 * True when either voting or undoing a vote is allowed, so an entry the user already voted on
	 * still counts as votable.
	 */
	fun canVote() = voteUp || undoVote

	override fun describeContents(): Int = 0

	/**
	 * Field order here must match the positional reads in createFromParcel. Each flag is written
	 * as 1 or 0, and any nonzero value reads back as true.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(if (create) 1 else 0)
		dest.writeInt(if (update) 1 else 0)
		dest.writeInt(if (delete) 1 else 0)
		dest.writeInt(if (voteUp) 1 else 0)
		dest.writeInt(if (undoVote) 1 else 0)
		dest.writeInt(if (createFavourite) 1 else 0)
		dest.writeInt(if (deleteFavourite) 1 else 0)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ActionsEntry> = object : Parcelable.Creator<ActionsEntry> {
			override fun createFromParcel(parcel: Parcel) = ActionsEntry(
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0
			)

			override fun newArray(size: Int): Array<ActionsEntry?> = arrayOfNulls(size)
		}
	}
}
