/*
 * Rebuilds the settings from a parcel by reading eleven ints in one fixed order, with each flag
 * stored as an int.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable
import pl.taldedor.droid.ui.settings.model.NotificationsAndPrivacySettings

/** Reads back what a Parcelable of [kind] wrote: 12 is NotificationsAndPrivacySettings. */
class ParcelCreatorFactory(private val kind: Int) : Parcelable.Creator<NotificationsAndPrivacySettings> {

    override fun createFromParcel(parcel: Parcel) = with(parcel) {
        // The reads must match the writer's order exactly, and a flag is true only when its int is
        // 1, so 0 or 2 both read as false.
        NotificationsAndPrivacySettings(
            readInt() == 1, readInt(), readInt(), readInt(), readInt(), readInt(),
            readInt() == 1, readInt(), readInt() == 1, readInt() == 1, readInt() == 1,
        )
    }

    override fun newArray(size: Int) = arrayOfNulls<NotificationsAndPrivacySettings>(size)
}
