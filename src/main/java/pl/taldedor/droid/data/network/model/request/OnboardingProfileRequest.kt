/*
 * Serializable pair of avatar and gender strings, both required and non-null.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingProfileRequest(
    val avatar: String,
    val gender: String,
)
