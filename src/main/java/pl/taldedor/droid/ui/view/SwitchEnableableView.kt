/*
 * A SwitchCompat that can be locked: while switchEnabled is false, toggle leaves the checked state
 * unchanged and drag moves are consumed, so the thumb cannot be slid.
 */
package pl.taldedor.droid.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.SwitchCompat

class SwitchEnableableView(
  context: Context,
  attrs: AttributeSet?,
) : SwitchCompat(
  context,
  attrs,
  androidx.appcompat.R.attr.switchStyle,
) {
  var switchEnabled = true

  override fun toggle() {
    if (switchEnabled) {
      isChecked = !isChecked
    }
  }

  /**
   * Only ACTION_MOVE is swallowed; down and up still reach super, so a tap goes through the click
   * path and ends in the locked toggle.
   */
  override fun onTouchEvent(ev: MotionEvent): Boolean {
    if (!switchEnabled && ev.actionMasked == MotionEvent.ACTION_MOVE) {
      return true
    }
    return super.onTouchEvent(ev)
  }
}
