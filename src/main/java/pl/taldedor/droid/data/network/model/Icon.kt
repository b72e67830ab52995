/*
 * Describes an icon by key, label, MIME type, url, byte size and pixel width and height; it is
 * read from JSON, with mime_type mapped to mimeType, and passed between Android components as a
 * Parcelable. The parcel constructor reads the fields in the same order that writeToParcel writes
 * them.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Icon(
    val key: String,
    val label: String,
    @SerialName("mime_type") val mimeType: String,
    val url: String,
    val size: Long,
    val width: Int,
    val height: Int
) : Parcelable {
    /**
     * Each string field is read with !!, so reading a parcel that holds a null string throws
     * instead of building an Icon.
     */
    constructor(parcel: Parcel) : this(
        key = parcel.readString()!!,
        label = parcel.readString()!!,
        mimeType = parcel.readString()!!,
        url = parcel.readString()!!,
        size = parcel.readLong(),
        width = parcel.readInt(),
        height = parcel.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(label)
        parcel.writeString(mimeType)
        parcel.writeString(url)
        parcel.writeLong(size)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<Icon> {
        override fun createFromParcel(parcel: Parcel): Icon = Icon(parcel)

        override fun newArray(size: Int): Array<Icon?> = arrayOfNulls(size)
    }
}
