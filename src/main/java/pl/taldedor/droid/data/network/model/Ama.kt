/*
 * AMA data of a link, read from JSON by kotlinx.serialization and parcelled by hand. writeToParcel
 * and CREATOR must keep the same field order: endedAt, then verified as an int, then onlyAnswered
 * and alerts as generic values.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The AMA (ask me anything) of a link: open until endedAt is set.
 */
@Serializable
data class Ama(
    @SerialName("ended_at") val endedAt: String?,
    val verified: Boolean,
    @SerialName("only_answered") val onlyAnswered: Boolean?,
    val alerts: List<ErrorAlert>?,
) : Parcelable {

    /**
     * A null alerts list counts as 0, so callers need no null check.
     */
    fun getAlertCount(): Int = alerts?.size ?: 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(endedAt)
        dest.writeInt(if (verified) 1 else 0)
        dest.writeValue(onlyAnswered)
        dest.writeValue(alerts)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ama> = object : Parcelable.Creator<Ama> {
            // Reads the fields in the order writeToParcel wrote them. verified comes back true for
            // any non-zero int.
            override fun createFromParcel(parcel: Parcel): Ama = Ama(
                endedAt = parcel.readString(),
                verified = parcel.readInt() != 0,
                onlyAnswered = parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
                alerts = parcel.readValue(ErrorAlert::class.java.classLoader) as List<ErrorAlert>?,
            )

            override fun newArray(size: Int): Array<Ama?> = arrayOfNulls(size)
        }
    }
}
