/*
 * Holds one mutable status string, and carries no serialization annotation.
 */
package pl.taldedor.droid.data.network.model.response

data class PasswordResponse(
    var status: String = "",
)
