/*
 * Serializable, parcelable alert from the network. Its type, or the default type when that is
 * null, picks the title, color, icon and background used to show it.
 */
package pl.taldedor.droid.data.network.model

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.AlertType.*

@Parcelize
@Serializable
data class ErrorAlert(
    val type: AlertType?,
    val text: String,
    @SerialName("button_text") val buttonText: String? = null,
) : Parcelable {
    // Builds the HTML as the bold type title, then a line break and the text only when the text is
    // non-empty; an empty text gives just "<b>title</b>".
    fun buildHtml(context: Context): String = StringBuilder().apply {
        append("<b>").append(context.getString((type ?: default).getTitleRes())).append("</b>")
        if (text.isNotEmpty()) {
            append("<br>").append(text)
        }
    }.toString()

    // Returns the color AlertType resolves from resources for the type, with default used when the
    // type is null.
    fun getTypeTitle(resources: Resources) = (
            type ?: default
            ).getColor(resources)

    // Only mod and archived get their own icons; every other type, and a null type, shares the
    // buried icon.
    @DrawableRes
    fun getIconRes(): Int = when (type ?: default) {
        mod -> R.drawable.ic_mod_alerts
        archived -> R.drawable.ic_archived_alerts
        buried, trash, fake, default, deleted -> R.drawable.ic_buried_alerts
    }

    // Only archived gets black; all other types, and a null type, get white.
    @ColorInt
    fun getBackgroundColor(): Int = when (type ?: default) {
        mod -> Color.WHITE
        archived -> Color.BLACK
        buried, trash, fake, default, deleted -> Color.WHITE
    }
}
