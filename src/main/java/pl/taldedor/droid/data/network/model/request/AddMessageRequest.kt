/*
 * Serializable message request body; photo and embed may be null, adult is required.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class AddMessageRequest(
    val content: String,
    val photo: String?,
    val embed: String?,
    val adult: Boolean,
)
