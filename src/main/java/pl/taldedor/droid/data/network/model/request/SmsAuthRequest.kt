/*
 * Request body carrying an SMS code as its only serialized field.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class SmsAuthRequest(
    val code: String,
)
