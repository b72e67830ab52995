/*
 * Serializable link summary holding an id, a title and its Source.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
class SmallLink(
    val id: Int,
    val title: String,
    val source: Source
)
