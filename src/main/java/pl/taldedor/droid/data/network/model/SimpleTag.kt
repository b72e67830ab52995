/*
 * A tag identified only by its name. It is serializable, parcelable and comparable by that name.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import comparable.ComparableItem
import kotlinx.serialization.Serializable

@Serializable
data class SimpleTag(
    val name: String
) : Parcelable, ComparableItem {

    /**
     * Prefixes the name with "#", so the name "kotlin" gives "#kotlin".
     */
    val hashtag: String
        get() = "#$name"

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    /**
     * Identity and content for comparison both come from the name alone.
     */
    override val comparableId: String
        get() = name
    override val comparableContent: String
        get() = name

    companion object CREATOR : Parcelable.Creator<SimpleTag> {
        override fun createFromParcel(parcel: Parcel): SimpleTag {
            // The name is the only parcelled field, and !! throws if the Parcel yields null.
            return SimpleTag(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SimpleTag?> {
            return arrayOfNulls(size)
        }
    }


}
