/*
 * Decodes upload replies; key, label and url are all required.
 */
package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.Serializable

@Serializable
data class MediaUploadResponse(
    val key: String,
    val label: String,
    val url: String,
)
