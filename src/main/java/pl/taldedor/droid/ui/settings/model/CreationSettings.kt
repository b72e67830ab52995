/*
 * Holds two content-creation flags as a Parcelable value, and both default to false.
 */
package pl.taldedor.droid.ui.settings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CreationSettings(
    val contentSignedImages: Boolean = false,
    val contentBlacklistUsersAllow: Boolean = false
) : Parcelable
