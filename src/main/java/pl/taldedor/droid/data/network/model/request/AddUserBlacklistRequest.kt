/*
 * Serializable request body holding one username string, encoded by kotlinx.serialization.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class AddUserBlacklistRequest(
    val username: String,
)
