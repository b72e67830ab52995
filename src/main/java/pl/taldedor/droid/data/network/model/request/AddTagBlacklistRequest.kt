/*
 * Serializable request body holding one tag string, encoded by kotlinx.serialization.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class AddTagBlacklistRequest(
    val tag: String,
)
