/*
 * Pairs one page of deserialized items with its pagination metadata.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PaginationResponse<T> (
    val data: List<T>,
    val pagination: Pagination
)
