/*
 * Entry body: the content text, optional embed, photo and survey strings that are null when
 * absent, and an adult flag.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class CreateEntryRequest(
    val content: String,
    val embed: String?,
    val photo: String?,
    val survey: String?,
    val adult: Boolean
)
