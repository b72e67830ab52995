package pl.taldedor.droid.data.network.model.request

data class CreateCommentRequest(
        private val content: String,
        private val embed: String?,
        private val photo: String?,
        private val adult: Boolean
)
