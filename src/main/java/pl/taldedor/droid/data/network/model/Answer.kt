/*
 * Models an answer with its text, id, vote count and voted marker, read from JSON and parcelled in
 * declaration order.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Answer(
	val text: String,
	val id: Int,
	val count: Int,
	val voted: Int
) : Parcelable {

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(text)
		dest.writeInt(id)
		dest.writeInt(count)
		dest.writeInt(voted)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Answer> = object : Parcelable.Creator<Answer> {
			override fun createFromParcel(parcel: Parcel) = Answer(parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt())
			override fun newArray(size: Int): Array<Answer?> = arrayOfNulls(size)
		}

		/**
		 * Copies an answer with a new count and sets voted to 1, so withCount(a, 5) keeps a.text
		 * and a.id and has count 5.
		 */
		fun withCount(answer: Answer, count: Int) = Answer(answer.text, answer.id, count, 1)
	}
}
