/*
 * Serializable body that carries a password and an email, both required and non-null.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountRequest(
    val password: String,
    val email: String,
)
