package pl.taldedor.droid.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * Passing 0 as defStyleAttr means the theme's default auto-complete style is not applied.
 */
class AutocompleteTextView(context: Context, attrs: AttributeSet?) : AppCompatAutoCompleteTextView(context, attrs, 0) {
    // Picking a suggestion leaves the typed text unchanged
    override fun replaceText(text: CharSequence?) = Unit
}
