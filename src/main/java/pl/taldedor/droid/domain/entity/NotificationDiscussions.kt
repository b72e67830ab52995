/*
 * Pairs a discussion id with its network-model Parent, and can be both parcelled and serialized
 * with kotlinx.
 */
package pl.taldedor.droid.domain.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.Parent

@Parcelize
@Serializable
data class NotificationDiscussions(
    val id: Int,
    val parent: Parent
) : Parcelable
