/*
 * Holds the avatar string as the one field of a serializable onboarding profile.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingProfile(val avatar: String)
