/*
 * Serializable registration body with four strings and two flags, all non-null, so every one must
 * be supplied.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
  private val username: String,
  private val email: String,
  private val password: String,
  private val phone: String,
  private val rules: Boolean,
  private val company: Boolean,
)
