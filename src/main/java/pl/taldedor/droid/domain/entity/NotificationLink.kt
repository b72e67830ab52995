/*
 * Carries a link's id, title and slug; Parcelize generates its Parcelable code and Serializable
 * generates its kotlinx serializer.
 */
package pl.taldedor.droid.domain.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class NotificationLink(
    val id: Int,
    val title: String,
    val slug: String
) : Parcelable
