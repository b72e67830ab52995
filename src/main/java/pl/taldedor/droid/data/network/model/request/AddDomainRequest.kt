/*
 * Serializable request body holding one domain string, encoded by kotlinx.serialization.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class AddDomainRequest(
    val domain: String,
)
