package pl.taldedor.droid.data.network.model.request

/**
 * url is a var, so a built request can change after construction.
 */
data class CreateLinkDraftRequest(
    var url: String
)
