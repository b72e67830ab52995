/*
 * Serializable message with an id; as a plain class, it compares by reference.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
class GlobalMessage(
    val id: Int,
    val message: String
)
