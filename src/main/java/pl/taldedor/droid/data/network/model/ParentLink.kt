/*
 * Carries a link's id, author and slug, parsed from JSON and passed through a Parcel by hand.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ParentLink(
        val id: Int, val author: Author, val slug: String
) : Parcelable {
    /**
     * Reads id, author and slug in writeToParcel's order, so changing either side misreads every
     * later field, and a null slug throws.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            Author.CREATOR.createFromParcel(parcel),
            parcel.readString()!!) {
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        author.writeToParcel(parcel, flags)
        parcel.writeString(slug)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParentLink> {
            override fun createFromParcel(parcel: Parcel) = ParentLink(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ParentLink>(size)
        }
    }
}
