package pl.taldedor.droid.data.network.model

import kotlinx.serialization.SerialName

/**
 * Renaming a constant leaves its SerialName value unchanged.
 */
enum class Reason {
    @SerialName("duplicate") DUPLICATE,
    @SerialName("spam") SPAM,
    @SerialName("fake") FAKE,
    @SerialName("wrong") WRONG,
    @SerialName("invalid") INVALID,
    @SerialName("") UNKNOWN;

    companion object
}
