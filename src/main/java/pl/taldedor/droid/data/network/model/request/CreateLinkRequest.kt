/*
 * Link body with no @SerialName renames, so every key matches its Kotlin name; for example,
 * selectedImage goes out in camelCase. Photo, selectedImage and embed may be null.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.EmbedRestrictionsForRequests

@Serializable
data class CreateLinkRequest(
    val title: String,
    val description: String,
    val tags: List<String>,
    val photo: String?,
    val adult: Boolean,
    val selectedImage: Int?,
    val embed: EmbedRestrictionsForRequests?,
)
