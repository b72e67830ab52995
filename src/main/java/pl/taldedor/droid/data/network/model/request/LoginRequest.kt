/*
 * Serializable credentials payload whose captcha field is nullable but has no default, so every
 * caller must pass it, even as null.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val username: String,
    val password: String,
    val captcha: String?,
)
