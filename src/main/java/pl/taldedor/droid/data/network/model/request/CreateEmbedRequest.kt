/*
 * Body for creating an embed. The two snake_case keys are renamed with @SerialName, while url and
 * commercial keep their Kotlin names.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.AgeCategory

@Serializable
data class CreateEmbedRequest(
    val url: String,
    @SerialName("age_category") val ageCategory: AgeCategory,
    @SerialName("accept_media_embed_claim") val acceptMediaEmbedClaim: Int,
    val commercial: Boolean
)
