/*
 * Holds a tag's name; kotlinx.serialization handles it, and it is parcelled by hand as that one
 * string.
 */
package pl.taldedor.droid.domain.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/** A tag a notification is about. */
@Serializable
data class Tag(val name: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Tag> {
            // Reads back the single string that writeToParcel wrote; a null there throws through
            // the non-null assertion.
            override fun createFromParcel(parcel: Parcel) = Tag(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<Tag>(size)
        }
    }
}
