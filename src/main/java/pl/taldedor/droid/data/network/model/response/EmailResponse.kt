/*
 * Deserializes a response body carrying a single required email string.
 */
package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.Serializable

@Serializable
data class EmailResponse(val email: String)
