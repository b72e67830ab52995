/*
 * Pairs an issue title with its url; it is read from JSON and parcelled as two strings, title
 * first and url second.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Issue(
    val title: String,
    val url: String
) : Parcelable {
    /**
     * Uses !!, so a null string read back from the parcel throws.
     */
    constructor(parcel: Parcel) : this(
        title = parcel.readString()!!,
        url = parcel.readString()!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<Issue> {
        override fun createFromParcel(parcel: Parcel): Issue = Issue(parcel)

        override fun newArray(size: Int): Array<Issue?> = arrayOfNulls(size)
    }
}
