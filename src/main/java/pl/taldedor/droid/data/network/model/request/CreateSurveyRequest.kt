package pl.taldedor.droid.data.network.model.request

/**
 * answers is an ordered List; nothing here limits its size or contents.
 */
data class CreateSurveyRequest(
    val question: String,
    val answers: List<String>
)
