/*
 * Deserialized error body with the error, optional alerts and a lookup over the error's per-key
 * data.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val error: Error,
    val alerts: List<Alert>? = null
) {
    /**
     * False when data or the key is missing; otherwise true if errorForKeyOnly, or else only when
     * that key's errors contain value.
     */
    fun containsError(key: String, value: String, errorForKeyOnly: Boolean): Boolean {
        return error.data?.get(key)?.let { matchingKeyErrors ->
            errorForKeyOnly || matchingKeyErrors.contains(value)
        } ?: false
    }
}
