/*
 * Serializable body for a related link, made of a title, a URL and an adult flag, plus nullable
 * embed restrictions encoded under the JSON key embed.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.EmbedRestrictionsForRequests

@Serializable
data class RelatedRequest(
  private val title: String,
  private val url: String,
  private val adult: Boolean,
  @SerialName("embed") private val embedRestrictions: EmbedRestrictionsForRequests?,
)
