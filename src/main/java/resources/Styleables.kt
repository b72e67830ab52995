package resources

import pl.taldedor.droid.R

object Styleables {
    /** TintTextView's attribute: the colour its drawables are tinted with. */
    val tintTextView = intArrayOf(R.attr.textDrawableTint)
}
