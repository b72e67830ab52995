/*
 * Alert kinds, each tied to a title string and a colour resource; the constant names are the
 * serialized values. mod, archived and buried have their own colours, while trash, fake, default
 * and deleted reuse the buried colour. getColor resolves the colour through the given Resources,
 * with no theme.
 */
package pl.taldedor.droid.data.network.model

import android.content.res.Resources
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import kotlinx.serialization.Serializable
import pl.taldedor.droid.R

/**
 * The kind of an alert on a link or an AMA; the names are the server's.
 */
@Suppress("EnumEntryName")
@Serializable
enum class AlertType(@StringRes private val titleRes: Int, private val colorRes: Int) {
    mod(R.string.alert_mod, R.color.alert_mod),
    archived(R.string.alert_archived, R.color.alert_archived),
    buried(R.string.alert_buried, R.color.alert_buried),
    trash(R.string.alert_trash, R.color.alert_buried),
    fake(R.string.alert_fake, R.color.alert_buried),
    default(R.string.alert_default, R.color.alert_buried),
    deleted(R.string.alert_deleted, R.color.alert_buried);

    @StringRes
    fun getTitleRes(): Int = titleRes

    @ColorInt
    fun getColor(resources: Resources): Int = resources.getColor(colorRes, null)
}
