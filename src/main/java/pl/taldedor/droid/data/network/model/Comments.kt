/*
 * A batch of comments with a count and an optional hot flag, read from JSON and passed through an
 * Android Parcel. Each nullable field is written behind a 0/1 presence marker, so the constructor
 * can tell null apart from a value.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Comments(
    val items: List<Comment>?,
    val count: Int,
    val hot: Boolean?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            // A zero marker means items was null; otherwise the next int is the list size,
            // followed by that many comments.
            if (it == 0) null else {
                val list = List(parcel.readInt()) { _ -> Comment.CREATOR.createFromParcel(parcel) }
                list
            }
        },
        parcel.readInt(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            if (items == null) writeInt(0)
            else {
                writeInt(1)
                writeInt(items.size)
                items.forEach { it.writeToParcel(parcel, flags) }
            }
            writeInt(count)
            // Stored as a presence marker, then 1 for true or 0 for false.
            if (hot == null) writeInt(0)
            else {
                writeInt(1)
                writeInt(if (hot) 1 else 0)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Comments> {
        override fun createFromParcel(parcel: Parcel) = Comments(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Comments>(size)
    }
}
