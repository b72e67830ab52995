/*
 * Serializable payload holding one url string, which is required and has no default.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class PhotoUploadUrlRequest(
    val url: String,
)
