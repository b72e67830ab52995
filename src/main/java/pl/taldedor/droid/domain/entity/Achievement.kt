/*
 * Holds one achievement with its nested icon metadata as immutable data classes, with toString
 * overridden for display.
 */
package pl.taldedor.droid.domain.entity

import pl.taldedor.droid.data.network.model.Color

data class Achievement(
    val label: String,
    val name: String,
    val slug: String,
    val description: String,
    val type: String,
    val media: Media,
    val color: Color,
    val level: Int,
    val progress: Int,
    val achievedAt: String
) {
    /**
     * Joins the label and description with a newline, so "A" and "B" give "A\nB"; all other fields
     * are left out.
     */
    override fun toString(): String {
        return "$label\n$description"
    }

    data class Media(
        val icon: Icon
    )

    data class Icon(
        val key: String,
        val label: String,
        val mimeType: String,
        val url: String,
        val size: Int,
        val width: Int,
        val height: Int
    )
}
