/*
 * Lists age ratings mapped to JSON strings such as "age_16", with "all" becoming NONE, and each
 * constant is parcelled as its name.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AgeCategory: Parcelable {
    @SerialName("all") NONE, @SerialName("age_12") AGE_12, @SerialName("age_16") AGE_16, @SerialName("age_18") AGE_18;
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AgeCategory> = object : Parcelable.Creator<AgeCategory> {
            // Reads back the name written by writeToParcel; an unknown name makes valueOf throw,
            // and a null string fails at !!.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<AgeCategory?> = arrayOfNulls(size)
        }
    }
}
