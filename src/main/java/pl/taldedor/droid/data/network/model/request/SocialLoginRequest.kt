/*
 * Request body whose only serialized field is the given hash string.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class SocialLoginRequest(
    val hash: String
)
