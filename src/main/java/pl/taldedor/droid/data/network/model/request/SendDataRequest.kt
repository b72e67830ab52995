/*
 * Request body holding a single password, serialized with kotlinx.serialization.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class SendDataRequest(
    val password: String,
)
