/*
 * Carries a password and its confirmation; the confirmation is serialized under the key
 * password_confirmation.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreatePasswordRequest(
    val password: String,
    @SerialName("password_confirmation") val passwordConfirmation: String,
)
