/*
 * Holds user profile fields decoded from a serialized response; only the avatar may be null.
 */
package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.Serializable

@Serializable
data class RegisterDataResponse(
    val username: String,
    val name: String,
    val email: String,
    val city: String,
    val gender: String,
    val website: String,
    val avatar: String?
)
