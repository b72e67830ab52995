/*
 * Holds an alert's title, type and content, any of which may be null.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class Alert(
	val title: String?,
	val type: String?,
	val content: String?,
)
