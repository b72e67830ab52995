/*
 * Describes an image by key, label, URL, MIME type, size and pixel dimensions. It can be decoded
 * with kotlinx.serialization and passed between Android components as a Parcelable. writeToParcel
 * and Creator must write and read the fields in the same order.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Photo(
    val key: String,
    val label: String,
    val url: String,
    @SerialName("mime_type") val mimeType: String,
    val size: Long,
    val width: Int,
    val height: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Parcel values carry no names, so this order must match the reads in
            // createFromParcel.
            writeString(key)
            writeString(label)
            writeString(url)
            writeString(mimeType)
            writeLong(size)
            writeInt(width)
            writeInt(height)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Photo> = Creator()
    }

    class Creator : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo {
            // The string fields are non-null, so writeToParcel never writes null for them and
            // these assertions hold.
            return Photo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<Photo?> {
            return arrayOfNulls(size)
        }
    }

}
