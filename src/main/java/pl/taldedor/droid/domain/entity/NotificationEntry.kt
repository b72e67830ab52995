/*
 * Carries an entry's id, message and slug, so it can be parcelled between Android components and
 * serialized with kotlinx.
 */
package pl.taldedor.droid.domain.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class NotificationEntry(val id: Int, val message: String, val slug: String) : Parcelable
