/*
 * Describes one page of results: page size from per_page, a total, and nullable next and prev
 * strings.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Pagination(
    @SerialName("per_page") val perPage: Int,
    val total: Int,
    val next: String?,
    val prev: String?,
) {
    /**
     * Builds a page with both next and prev set to null.
     */
    constructor(perPage: Int, total: Int) : this(perPage, total, null, null)
}
