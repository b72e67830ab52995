/*
 * Serializable chat message with snake_case JSON keys mapped through SerialName. createdAt is kept
 * as the raw string and is formatted only when shown.
 */
package pl.taldedor.droid.domain.entity

import android.content.Context
import util.formatDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.Media

@Serializable
data class Message(
    @SerialName("created_at") val createdAt: String,
    val content: String,
    val type: Int,
    val media: Media?,
    @SerialName("read") val read: Boolean,
    @SerialName("adult") val adult: Boolean,
    val key: String
) {
    fun formatCreatedAt(context: Context): String {
        // Parsing and formatting are left to formatDate, with mode argument 1.
        return formatDate(1, context, createdAt)
    }
}
