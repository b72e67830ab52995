/*
 * Wraps one content string so that it serializes as an object with a single field.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class NotesRequest(
    val content: String,
)
