/*
 * Request body with a single integer vote for a survey.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class VoteSurveyRequest(
    val vote: Int,
)
