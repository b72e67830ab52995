/*
 * Request body carrying an unlock code as its only field.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class UnlockCodeRequest(
    val code: String,
)
