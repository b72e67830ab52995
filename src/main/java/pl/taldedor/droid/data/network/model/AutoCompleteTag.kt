/*
 * Holds one tag suggestion, a name plus its observed_qty count, decoded by kotlinx.serialization.
 * It is parcelled as a string and then an int, and read back in that same order.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import comparable.ComparableItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AutoCompleteTag(
    val name: String,
    @SerialName("observed_qty") val observedQty: Int
) : Parcelable, ComparableItem {

    /**
     * Prefixes the name with a hash sign, so the name kotlin gives #kotlin.
     */
    fun getHashtag(): String {
        return "#${this.name}"
    }

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(observedQty)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Identity and content are both the name, so a change only in observedQty leaves the
     * comparable content unchanged.
     */
    override val comparableId: String get() {
        return name
    }

    override val comparableContent: String? get() {
        return this.name
    }

    companion object CREATOR : Parcelable.Creator<AutoCompleteTag> {
        override fun createFromParcel(parcel: Parcel): AutoCompleteTag {
            return AutoCompleteTag(parcel)
        }

        override fun newArray(size: Int): Array<AutoCompleteTag?> {
            return arrayOfNulls(size)
        }
    }
}
