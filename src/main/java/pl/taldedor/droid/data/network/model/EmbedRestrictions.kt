package pl.taldedor.droid.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Defaults: no age category, media embeds accepted, non-commercial.
 */
@Parcelize
data class EmbedRestrictions(
    val ageCategory: AgeCategory = AgeCategory.NONE,
    val acceptMediaEmbedClaim: Boolean = true,
    val commercial: Boolean = false
) : Parcelable {
  companion object
}
