/*
 * Serializable record of a blacklisted domain; createdAt is read from the created_at key and may
 * be missing.
 */
package pl.taldedor.droid.domain.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BlacklistDomain(
    val domain: String,
    @SerialName("created_at")
    val createdAt: String? = null
)
