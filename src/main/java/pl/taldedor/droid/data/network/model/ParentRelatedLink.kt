/*
 * Holds a related link's id and title, parsed from JSON and written to a Parcel as an int followed
 * by a string.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ParentRelatedLink(val id: Int, val title: String) : Parcelable {

    /**
     * Reads back in the same order that writeToParcel writes, and a null title from the Parcel
     * throws at the non-null assertion.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParentRelatedLink> {
            override fun createFromParcel(parcel: Parcel) = ParentRelatedLink(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ParentRelatedLink>(size)
        }
    }
}
