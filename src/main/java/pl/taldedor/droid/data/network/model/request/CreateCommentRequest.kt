/*
 * Serializable comment body with text content, an adult flag and optional embed and photo.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class CreateCommentRequest(
        private val content: String,
        private val embed: String?,
        private val photo: String?,
        private val adult: Boolean
)
