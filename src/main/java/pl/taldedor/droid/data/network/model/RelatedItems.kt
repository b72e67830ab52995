/*
 * Holds an optional list of Related items that kotlinx serialization can decode and Android can
 * pass as a Parcel. writeToParcel and CREATOR.createFromParcel must agree on one layout: a
 * presence flag, then a count, then each item in order.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class RelatedItems(
    val items: List<Related>?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        // A flag of 1 marks a list and 0 marks null. An empty list still writes 1 then size 0, so
        // it reads back as empty, not null.
        items?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { it.writeToParcel(parcel, flags) }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<RelatedItems> {
        override fun createFromParcel(parcel: Parcel): RelatedItems {
            val items = if (parcel.readInt() == 0) null else arrayListOf<Related>().let {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    it.add(Related.CREATOR.createFromParcel(parcel))
                }
                it
            }
            return RelatedItems(items)
        }

        override fun newArray(size: Int): Array<RelatedItems?> {
            return arrayOfNulls(size)
        }
    }
}
