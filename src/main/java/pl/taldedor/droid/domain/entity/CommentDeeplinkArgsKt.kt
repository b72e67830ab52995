/*
 * Builds CommentDeeplinkArgs from a Parent, and the JvmName sets the Java class name for this
 * function.
 */
@file:JvmName("CommentDeeplinkArgsKt")

package pl.taldedor.droid.domain.entity

import pl.taldedor.droid.data.network.model.Location
import pl.taldedor.droid.data.network.model.Parent
import pl.taldedor.droid.data.network.model.ResourceType

fun fromParent(
    location: Location?,
    id: Int,
    parent: Parent
): CommentDeeplinkArgs {
    return CommentDeeplinkArgs(
        id = id,
        location = location,
        parentId = parent.id,
        parentResourceType = ResourceType.fromValue(parent.resource)
    )
}
