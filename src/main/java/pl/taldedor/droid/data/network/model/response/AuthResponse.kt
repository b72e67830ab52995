package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Used to store user token [token] and authorization refresh token [refreshToken]
 */
@Serializable
data class AuthResponse(
    val token: String,
    @SerialName("refresh_token")
    val refreshToken: String
)
