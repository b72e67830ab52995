/*
 * Holds a survey id; the property is a var, so it can be reassigned after decoding.
 */
package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.Serializable

@Serializable
data class SurveyResponse(
    var surveyId: String
)
