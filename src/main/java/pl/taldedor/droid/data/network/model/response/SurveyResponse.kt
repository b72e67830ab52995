package pl.taldedor.droid.data.network.model.response

data class SurveyResponse(
    var surveyId: String
)
