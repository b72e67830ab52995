/*
 * Holds five permission flags for a related item, parsed from JSON where the two vote flags use
 * snake_case keys, and parcels them as five ints. writeToParcel and Creator.createFromParcel rely
 * on the same fixed order of create, update, delete, voteUp, voteDown, so reordering only one side
 * would swap permissions on the receiving end.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RelatedActions(
    val create: Boolean,
    val update: Boolean,
    val delete: Boolean,
    @SerialName("vote_up") val voteUp: Boolean,
    @SerialName("vote_down") val voteDown: Boolean
) : Parcelable {

    /**
     * Each flag becomes 1 or 0, so exactly five ints are written, which Related relies on before
     * it writes its parent link flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (create) 1 else 0)
        parcel.writeInt(if (update) 1 else 0)
        parcel.writeInt(if (delete) 1 else 0)
        parcel.writeInt(if (voteUp) 1 else 0)
        parcel.writeInt(if (voteDown) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelatedActions> = Creator()
    }

    class Creator : Parcelable.Creator<RelatedActions> {
        /**
         * Any non-zero int reads back as true, taken in the same positions the writer used.
         */
        override fun createFromParcel(parcel: Parcel): RelatedActions =
            RelatedActions(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<RelatedActions?> = arrayOfNulls(size)
    }
}
