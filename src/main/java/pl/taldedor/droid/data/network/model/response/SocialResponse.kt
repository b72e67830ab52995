/*
 * Pairs a hash with its SocialAuthType, both decoded from a serialized response.
 */
package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.SocialAuthType

@Serializable
data class SocialResponse(
    val hash: String,
    val type: SocialAuthType
)
