/*
 * The user's embed filters, defaulting to NONE, claims accepted and commercial false.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class EmbedRestrictions(
    val ageCategory: AgeCategory = AgeCategory.NONE,
    val acceptMediaEmbedClaim: Boolean = true,
    val commercial: Boolean = false
) : Parcelable {
  /**
   * Lets other code declare extension members on EmbedRestrictions.Companion.
   */
  companion object
}
