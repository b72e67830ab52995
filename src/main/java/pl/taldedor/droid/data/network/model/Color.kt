/*
 * A color with an optional name and non-null light and dark hex strings, read from JSON (the dark
 * value under hex_dark) and flattened into an Android Parcel.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Color(
    val name: String?,
    val hex: String,
    @SerialName("hex_dark") val hexDark: String
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; a null hex or hexDark here
     * throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(hex)
        parcel.writeString(hexDark)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Color> {
        override fun createFromParcel(parcel: Parcel): Color = Color(parcel)
        override fun newArray(size: Int): Array<Color?> = arrayOfNulls(size)
    }
}
