/*
 * Pairs a list of blockages with an optional Required flag set.
 */
package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.Serializable

@Serializable
data class SecurityBlockageResponse(
    val data: List<SecurityBlockage>,
    val required: Required?
)
