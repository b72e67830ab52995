/*
 * Serializable body that pairs a push token string with a numeric token type.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PushTokenRequest(
  private val token: String,
  @SerialName("token_type") private val tokenType: Int,
) {
  /**
   * The constructor takes a raw Int, so callers pass one of these ids, 1 or 2.
   */
  enum class TokenType(val id: Int) {
    FCM(1),
    HMS(2),
  }
}
