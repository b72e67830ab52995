/*
 * Decoded error response; every field except message may be null.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val message: String,
    val data: Map<String, List<String>>?,
    val alerts: List<ErrorAlert>?,
    val key: Int?,
    val captcha: Boolean?
)
