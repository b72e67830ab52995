package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * androidVersion is sent as version and applicationVersion as application_version; store keeps its
 * own name.
 */
@Serializable
data class AppVersionRequest(
    @SerialName("version")
    val androidVersion: String,
    @SerialName("application_version")
    val applicationVersion: String,
    val store: String,
) {
    // All three fields are required in the serialized form; only the app side fills in the fixed values.
    constructor(androidVersion: String) : this(androidVersion, "5.0.48", "Google Play")
}
