/*
 * Report target types, each serialized as its exact constant name.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
enum class TypeReports {
    profile,
    link,
    link_comment,
    link_related,
    entry,
    entry_comment
}
