package pl.taldedor.droid.data.network.model.request

/**
 * The vote is a plain Int, and no range is checked when the request is built.
 */
data class VoteSurveyRequest(
    val vote: Int,
)
