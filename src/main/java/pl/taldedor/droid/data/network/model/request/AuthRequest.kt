/*
 * Serializable body holding a key and secret.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class AuthRequest(
        private val key: String,
        private val secret: String
) {
    /**
     * No-argument form fills both fields with fixed literals.
     */
    constructor() : this("YOUR_APP_KEY", "YOUR_APP_SECRET")
}
