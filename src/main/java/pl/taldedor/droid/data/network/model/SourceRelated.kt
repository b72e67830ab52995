/*
 * A lighter source made of a label and a URL only, with the same Parcel handling and domain
 * shortcut as Source.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class SourceRelated(
    val label: String,
    val url: String
) : Parcelable {

    /**
     * Written as label then url. createFromParcel reads them back in that order, and !! throws on
     * a null string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    val domain: String
        get() = label.replace("www.", "")

    companion object CREATOR : Parcelable.Creator<SourceRelated> {
        override fun createFromParcel(parcel: Parcel): SourceRelated {
            return SourceRelated(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SourceRelated?> {
            return arrayOfNulls(size)
        }
    }
}
