package pl.taldedor.droid.data.network.model.response

import pl.taldedor.droid.data.network.model.Link

data class LinkDraftResponse(
    var key: String = "",
    var similar: List<Link> = listOf(),
    var duplicate: Boolean = false,
)
