/*
 * Wraps an EntryModel in a Parcelize data class so it can be written to a Parcel.
 */
package pl.taldedor.droid.domain.entity

import android.os.Parcelable
import entry.EntryModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class ItemEditArgs(
    val entryModel: EntryModel
) : Parcelable
