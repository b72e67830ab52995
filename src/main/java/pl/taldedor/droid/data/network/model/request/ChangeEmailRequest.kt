/*
 * Serializable body carrying an email, its confirmation and a password.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChangeEmailRequest(
    private val email: String,
    @SerialName("email_confirmation") private val emailConfirmation: String,
    private val password: String
)
