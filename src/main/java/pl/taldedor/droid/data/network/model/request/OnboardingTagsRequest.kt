/*
 * Serializable payload carrying a list of tag strings, where an empty list is still a valid value.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingTagsRequest(
    val tags: List<String>,
)
