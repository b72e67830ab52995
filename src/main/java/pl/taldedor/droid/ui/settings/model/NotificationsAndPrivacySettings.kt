/*
 * Holds a user's notification and privacy preferences as one immutable value and flattens it into
 * an Android Parcel so it can travel between components. Booleans and ints alike are written as
 * ints, in constructor order.
 */
package pl.taldedor.droid.ui.settings.model

import android.os.Parcel
import android.os.Parcelable

import parcel.ParcelCreatorFactory

data class NotificationsAndPrivacySettings(
    val showObservedTags: Boolean = false,
    val pmToMe: Int,
    val notificationsTags: Int,
    val notificationsToMe: Int,
    val notificationsSystem: Int,
    val notificationsLinks: Int,
    val notificationsBlacklistUsersAllow: Boolean = false,
    val notificationsDiscussions: Int,
    val observeMyLinks: Boolean,
    val observeMyEntries: Boolean,
    val observeMyCommentsToLinks: Boolean,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes eleven ints in field declaration order, with each Boolean stored as 1 or 0.
        // Whatever reads this parcel must read the same sequence back, so adding, removing or
        // reordering a field means changing the reading side as well.
        dest.writeInt(if (showObservedTags) 1 else 0)
        dest.writeInt(pmToMe)
        dest.writeInt(notificationsTags)
        dest.writeInt(notificationsToMe)
        dest.writeInt(notificationsSystem)
        dest.writeInt(notificationsLinks)
        dest.writeInt(if (notificationsBlacklistUsersAllow) 1 else 0)
        dest.writeInt(notificationsDiscussions)
        dest.writeInt(if (observeMyLinks) 1 else 0)
        dest.writeInt(if (observeMyEntries) 1 else 0)
        dest.writeInt(if (observeMyCommentsToLinks) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR = ParcelCreatorFactory(12)
    }
}
