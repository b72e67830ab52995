/*
 * Wraps a list of tag names as the one field of a serializable onboarding payload.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingTags(val tags: List<String>)
