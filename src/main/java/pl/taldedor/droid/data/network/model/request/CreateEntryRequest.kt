package pl.taldedor.droid.data.network.model.request

/**
 * Only embed, photo and survey may be null; content and adult are required.
 */
data class CreateEntryRequest(
    val content: String,
    val embed: String?,
    val photo: String?,
    val survey: String?,
    val adult: Boolean
)
