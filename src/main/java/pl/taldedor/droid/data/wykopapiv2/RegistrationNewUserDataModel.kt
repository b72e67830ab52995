/*
 * Carries the redirect field of a registration response, deserialized by Jackson with unknown keys
 * ignored, and makes it Parcelable so it can travel in a Bundle or Intent.
 */
package pl.taldedor.droid.data.wykopapiv2

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class RegistrationNewUserDataModel(
        @JsonProperty("redirect") val redirect: String?

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // writeString and readString both accept null, so a missing redirect comes back out of the
        // parcel as null.
        parcel.writeString(redirect)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<RegistrationNewUserDataModel> = RegistrationNewUserDataModelCreator()
    }

    class RegistrationNewUserDataModelCreator : Parcelable.Creator<RegistrationNewUserDataModel> {
        override fun createFromParcel(parcel: Parcel): RegistrationNewUserDataModel =
                RegistrationNewUserDataModel(redirect = parcel.readString())

        override fun newArray(size: Int): Array<RegistrationNewUserDataModel?> = arrayOfNulls(size)
    }
}
