/*
 * Deserialized error body whose flag tells whether the server reports maintenance.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ErrorMaintenanceResponse(
    val maintenance: Boolean
)
