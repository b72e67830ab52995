/*
 * Holds mutable up and down vote counts with derived views of their balance, and parcels them as
 * two ints, up first.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlin.math.abs

@Serializable
data class Votes(
    var up: Int,
    var down: Int
) : Parcelable {
    /**
     * The gap has no sign: up 3 and down 5 give 2, and isNegative tells the direction.
     */
    val difference: Int
        get() = abs(this.up - this.down)

    /**
     * isNegative and isNonNegative are exact complements, and a zero balance counts as
     * non-negative.
     */
    val isNegative: Boolean
        get() = this.up - this.down < 0

    val isNonNegative: Boolean
        get() = this.up - this.down >= 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.up)
        parcel.writeInt(this.down)
    }

    class Creator : Parcelable.Creator<Votes> {
        override fun createFromParcel(source: Parcel): Votes {
            // Arguments evaluate left to right, so the first int read becomes up.
            return Votes(source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<Votes?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Votes> = Creator()
    }
}
