/*
 * Holds a badge's name and slug, decoded by kotlinx.serialization and passed between Android
 * components as a Parcelable, written as name then slug and read back in that order.
 */
package pl.taldedor.droid.domain.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class NotificationBadge(
    val name: String,
    val slug: String,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<NotificationBadge> {
        override fun createFromParcel(parcel: Parcel): NotificationBadge {
            return NotificationBadge(parcel)
        }

        override fun newArray(size: Int): Array<NotificationBadge?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Both reads use !!, so a parcel holding null in either slot throws here; writeToParcel never
     * writes null, because both properties are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(slug)
    }
}
