/*
 * Converts stored embed restrictions into the request form, where the claim flag travels as an
 * integer.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class EmbedRestrictionsForRequests(
    val ageCategory: AgeCategory,
    val acceptMediaEmbedClaim: Int,
    val commercial: Boolean,
) {
  companion object {
    /**
     * Maps true to 1 and false to 0, so default restrictions give NONE, 1 and false.
     */
    fun fromEmbedRestrictions(embedRestrictions: EmbedRestrictions) =
      EmbedRestrictionsForRequests(
        ageCategory = embedRestrictions.ageCategory,
        acceptMediaEmbedClaim = if (embedRestrictions.acceptMediaEmbedClaim) 1 else 0,
        commercial = embedRestrictions.commercial
      )
  }
}
