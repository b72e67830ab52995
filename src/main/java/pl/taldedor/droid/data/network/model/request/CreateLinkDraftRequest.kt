/*
 * Holds only a URL; url is a var, so it can be reassigned after construction.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class CreateLinkDraftRequest(
    var url: String
)
