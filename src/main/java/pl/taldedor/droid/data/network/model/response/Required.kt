/*
 * Maps the serialized key change_phone onto the changePhone Boolean flag.
 */
package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Required(
    @SerialName("change_phone")
    val changePhone: Boolean
)
