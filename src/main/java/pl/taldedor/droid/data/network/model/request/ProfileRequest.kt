/*
 * Serializable body of nine nullable, private profile fields, which exist only to be encoded and
 * are never read by other code.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileRequest(
  private val name: String?,
  private val gender: String?,
  private val city: String?,
  private val website: String?,
  @SerialName("public_email") private val publicEmail: String?,
  private val facebook: String?,
  private val twitter: String?,
  private val instagram: String?,
  private val about: String?,
)
