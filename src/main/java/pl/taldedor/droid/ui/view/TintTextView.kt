/*
 * At construction, tints every compound drawable of the text view with the color at index 0 of
 * Styleables.tintTextView, if that attribute is set.
 */
package pl.taldedor.droid.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import resources.Styleables

class TintTextView(
  context: Context,
  attrs: AttributeSet?,
) : AppCompatTextView(context, attrs, -1) {

  init {
    context.obtainStyledAttributes(attrs, Styleables.tintTextView, -1, 0).run {
      // Without the attribute the drawables keep their own colors; mutate stops the tint from
      // spreading to other users of the same drawable.
      if (hasValue(0)) {
        val iconColor = getColor(0, Color.TRANSPARENT)
        compoundDrawablesRelative.forEach { drawable ->
          drawable?.let {
            DrawableCompat.setTint(it.mutate(), iconColor)
          }
        }
      }
      // Returns the TypedArray after the last read from it.
      recycle()
    }
  }
}
