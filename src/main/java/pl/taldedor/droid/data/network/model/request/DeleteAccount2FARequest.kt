/*
 * Wraps a single mutable token string and carries no @Serializable annotation.
 */
package pl.taldedor.droid.data.network.model.request

data class DeleteAccount2FARequest(
    var token: String
)
