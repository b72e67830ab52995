/*
 * Holds the two theme-mode flags as a Parcelable value, both off by default.
 */
package pl.taldedor.droid.ui.settings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GeneralSettings(
    val dayMode: Boolean = false,
    val systemDayNightMode: Boolean = false
) : Parcelable
