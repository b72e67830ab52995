/*
 * Holds a comment id with its network-model Parent, so it can travel in Android bundles and be
 * encoded with kotlinx serialization.
 */
package pl.taldedor.droid.domain.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.Parent

@Parcelize
@Serializable
data class NotificationComment(val id: Int, val parent: Parent) : Parcelable
