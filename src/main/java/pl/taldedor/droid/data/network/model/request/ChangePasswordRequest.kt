/*
 * Serializable body with new, confirmed and current password values.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequest(
        private val password: String,
        @SerialName("password_confirmation") private val passwordConfirmation: String,
        @SerialName("password_current") private val passwordCurrent: String
)
