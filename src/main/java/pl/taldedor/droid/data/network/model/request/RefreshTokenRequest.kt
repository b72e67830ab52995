/*
 * Serializable body that carries one refresh token, encoded under the JSON key refresh_token.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenRequest(
  @SerialName("refresh_token") private val refreshToken: String,
)
