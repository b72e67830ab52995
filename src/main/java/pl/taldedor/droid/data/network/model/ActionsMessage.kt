/*
 * Holds one create-permission flag, read from JSON and passed between Android components as a
 * Parcel.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ActionsMessage(
	val create: Boolean,
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// Stored as int 1 or 0, and createFromParcel maps any nonzero value back to true.
		dest.writeInt(if (create) 1 else 0)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ActionsMessage> = object : Parcelable.Creator<ActionsMessage> {
			override fun createFromParcel(parcel: Parcel): ActionsMessage {
				return ActionsMessage(
					create = parcel.readInt() != 0
				)
			}

			override fun newArray(size: Int): Array<ActionsMessage?> = arrayOfNulls(size)
		}
	}
}
