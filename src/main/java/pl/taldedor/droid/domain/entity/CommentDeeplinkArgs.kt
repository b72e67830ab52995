/*
 * Parcelable arguments for opening a comment, whose optional parent and location parts are checked
 * by small helpers.
 */
package pl.taldedor.droid.domain.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import pl.taldedor.droid.data.network.model.Location
import pl.taldedor.droid.data.network.model.ResourceType

@Parcelize
data class CommentDeeplinkArgs(
    val id: Int,
    val parentId: Int? = null,
    val parentResourceType: ResourceType? = null,
    val location: Location? = null
) : Parcelable {
    fun hasLocation() = location != null
    /**
     * Both parent fields must be set, so a parentId without a type returns false.
     */
    fun hasParent() = parentResourceType != null && parentId != null
    /**
     * Null whenever location is null.
     */
    val locationId get() = location?.page
    fun hasLocationRef() = location?.parentPage != null
}
