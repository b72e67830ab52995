/*
 * Carries five permission flags for a tag and moves them through Android Parcels as ints, 1 for
 * true and 0 for false. Writer and Creator match by position only, so both list blacklist,
 * createCoauthor, delete, deleteCoauthor and update in that order, and any added or moved flag
 * must change both.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable

data class TagActions(
    val blacklist: Boolean,
    val createCoauthor: Boolean,
    val delete: Boolean,
    val deleteCoauthor: Boolean,
    val update: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt((if (this.blacklist) 1 else 0))
        parcel.writeInt((if (this.createCoauthor) 1 else 0))
        parcel.writeInt((if (this.delete) 1 else 0))
        parcel.writeInt((if (this.deleteCoauthor) 1 else 0))
        parcel.writeInt((if (this.update) 1 else 0))
    }

    class Creator : Parcelable.Creator<TagActions> {
        override fun createFromParcel(source: Parcel): TagActions {
            // Kotlin evaluates arguments left to right, so each readInt lands on the flag written
            // at the same position.
            return TagActions(
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TagActions?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TagActions> = Creator()
    }
}
