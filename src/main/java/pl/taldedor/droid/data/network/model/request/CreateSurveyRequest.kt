/*
 * Survey body: one question and its answer texts, kept in list order.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class CreateSurveyRequest(
    val question: String,
    val answers: List<String>
)
