/*
 * Network embed model, decoded from JSON by kotlinx.serialization and passed between Android
 * components as a Parcelable.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcelable
import embed.EmbedHost
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class Embed(
  val key: String,
  val type: String,
  val thumbnail: String?,
  val url: String,
  val commercial: Boolean,
  @SerialName("age_category") val ageCategory: AgeCategory?
) : Parcelable {

  // True when the url contains one of the known video hosts.
  fun isVideoEmbed(): Boolean {
    // Each check is a case-sensitive substring test over the whole url, tried in order YOUTUBE,
    // STREAMABLE, ITEMFIX, stopping at the first match.
    return EmbedHost.YOUTUBE.hosts.any { url.contains(it) } ||
        EmbedHost.STREAMABLE.hosts.any { url.contains(it) } ||
        EmbedHost.ITEMFIX.hosts.any { url.contains(it) }
  }
}
