/*
 * Decodes a blockage_type integer into blockageType.
 */
package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SecurityBlockage(
    @SerialName("blockage_type")
    val blockageType: Int
) {
    /**
     * Named codes to compare blockageType against; the Int field is not limited to these four
     * values.
     */
    companion object {
        const val REGULATIONS = 1
        const val SMS = 2
        const val RECAPTCHA = 3
        const val MAIL = 4
    }
}
