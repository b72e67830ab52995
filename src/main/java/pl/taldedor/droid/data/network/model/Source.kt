/*
 * Describes where content comes from: a label, a URL, a type name and a numeric type id. It has a
 * Parcel form and a domain shortcut.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Source(
    val label: String,
    val url: String,
    val type: String,
    @SerialName("type_id")
    val typeId: Int,
) :
    Parcelable {

    /**
     * The write order here must match the reads in createFromParcel: three strings, then the int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(url)
        parcel.writeString(type)
        parcel.writeInt(typeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    val domain: String
        get() = label.replace("www.", "")

    companion object CREATOR : Parcelable.Creator<Source> {
        override fun createFromParcel(parcel: Parcel): Source {
            return Source(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Source?> {
            return arrayOfNulls(size)
        }
    }


}
