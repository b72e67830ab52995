/*
 * Serializable body carrying a single phone string, named phone when serialized.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class ChangePhoneNumberRequest(
    private val phone: String
)
