/*
 * Lists the onboarding stages, each with a lowercase serial name, and lets them travel in Android
 * Parcels by constant name.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.SerialName
import android.os.Parcel
import android.os.Parcelable

enum class OnboardingStep(): Parcelable {
    @SerialName("profile")
    PROFILE,

    @SerialName("tags")
    TAGS,

    @SerialName("finished")
    FINISHED;

    override fun describeContents() = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // Writes the constant name, not the ordinal, so that createFromParcel can resolve it with
        // valueOf.
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnboardingStep> = object : Parcelable.Creator<OnboardingStep> {
            override fun createFromParcel(parcel: Parcel): OnboardingStep {
                // Throws if the string read is null or matches no constant name exactly.
                return OnboardingStep.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<OnboardingStep?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Matches names case-insensitively, so "finished" returns FINISHED, while a null or
         * unknown name returns null.
         */
        fun findByName(name: String?): OnboardingStep? {
            return OnboardingStep.entries.firstOrNull {
                it.name.equals(name, ignoreCase = true)
            }
        }
    }
}
