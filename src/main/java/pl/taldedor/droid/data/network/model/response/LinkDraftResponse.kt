/*
 * Decodes a link draft reply; all fields default, so absent keys still decode.
 */
package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.Link

@Serializable
data class LinkDraftResponse(
    var key: String = "",
    var similar: List<Link> = listOf(),
    var duplicate: Boolean = false,
)
