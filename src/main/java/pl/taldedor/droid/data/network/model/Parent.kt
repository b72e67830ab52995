/*
 * Describes a parent resource that is deserialized from JSON with kotlinx.serialization and handed
 * between Android components as a Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them: id, resource, slug, author, the locations list, then the link.
 * Each nullable field is preceded by an int flag, so both null and present values round-trip.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Parent(val id: Int, val resource: String, val slug: String, val author: Author,
                  @SerialName("location") val locations: List<Location>?, val link: ParentLink?) : Parcelable {

    /**
     * True for both the link and the link-comment resource types, and false for any other resource
     * string.
     */
    val isLinkLike get() = resource == ResourceType.LINK.value || isLinkComment
    val isLinkComment get() = resource == ResourceType.LINK_COMMENT.value

    // Nullable values are preceded by a presence flag (0 = null)
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            Author.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else mutableListOf<Location>().apply {
                // The count follows the flag, so a count of 0 gives an empty list rather than
                // null.
                val size = parcel.readInt()
                for (i in 1..size) {
                    add(parcelableCreator<Location>().createFromParcel(parcel))
                }
            },
            if (parcel.readInt() == 0) null else ParentLink.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(resource)
        parcel.writeString(slug)
        author.writeToParcel(parcel, flags)
        locations.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                // Flag 1 then the count tells the reader how many Location entries follow.
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (loc in it) {
                    loc.writeToParcel(parcel, flags)
                }
            }
        }
        link.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Parent> {
            override fun createFromParcel(parcel: Parcel) = Parent(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Parent>(size)
        }
    }
}
