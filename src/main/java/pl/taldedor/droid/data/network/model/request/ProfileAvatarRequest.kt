/*
 * Serializable request body whose single private field, avatar, is encoded as JSON.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class ProfileAvatarRequest(private val avatar: String)
