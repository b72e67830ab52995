/*
 * Holds one phone string that kotlinx.serialization reads and writes.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PhoneNumber(
    val phone: String
)
