/*
 * Carries a single hash string decoded from a serialized response.
 */
package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.Serializable

@Serializable
data class RegisterResponse(
    val hash: String
)
