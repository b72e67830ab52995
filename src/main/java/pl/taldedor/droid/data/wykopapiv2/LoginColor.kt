/*
 * Holds a login colour read from JSON, with unknown keys ignored, and makes it Parcelable by
 * writing color and then hex, which the creator reads back in that same order.
 */
package pl.taldedor.droid.data.wykopapiv2

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class LoginColor(val color: Int,
    val hex: String) : Parcelable {

    @Suppress("unused")
    constructor() : this(color = 0, hex = "")

    // Hex colour turned into an opaque ARGB value; grey when it cannot be parsed.
    @get:Suppress("unused")
    val loginColor: Long
        get() = try {
            // Adds full alpha to the parsed RGB value, so "ff5500" becomes 0xFF5500 + 0xFF000000 =
            // 0xFFFF5500; a leading # makes toLong throw, which gives the fallback.
            hex.toLong(16) + 0xFF000000
        }
        catch (e: Exception) {
            e.printStackTrace()
            0xFF999999
        }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(color)
        parcel.writeString(hex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<LoginColor> = LoginColorCreator()
    }

    class LoginColorCreator : Parcelable.Creator<LoginColor> {
        override fun createFromParcel(parcel: Parcel): LoginColor =
                LoginColor(parcel.readInt(), parcel.readString()!!)

        override fun newArray(size: Int): Array<LoginColor?> = arrayOfNulls(size)
    }

}
