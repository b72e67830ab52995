package utils

import android.widget.Button
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/** Gives the button a spinner, shown in place of its text while [showTextIfLoading] says it loads. */
fun Button.attachLoader(fragment: Fragment) {
    tag = CircularProgressDrawable(fragment.requireContext()).apply {
        setStyle(CircularProgressDrawable.DEFAULT)
        setColorSchemeColors(currentTextColor)
        setBounds(0, 0, lineHeight, lineHeight)
    }
}

/** While [isLoading] the button shows its spinner, else the text [textRes]. */
fun Button.showTextIfLoading(isLoading: Boolean, @StringRes textRes: Int) {
    val spinner = tag as? CircularProgressDrawable
    text = if (isLoading && spinner != null) "" else context.getString(textRes)
    setCompoundDrawables(null, null, spinner?.takeIf { isLoading }, null)
    if (isLoading) spinner?.start() else spinner?.stop()
}
