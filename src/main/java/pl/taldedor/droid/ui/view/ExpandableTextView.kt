/*
 * A text view that switches between one line and its full height on click by animating its layout
 * height. The state lives in `maxLines`: any value other than `Int.MAX_VALUE` counts as collapsed.
 * `maxLines` changes only after the height animation ends, and then `onStateChanged` receives the
 * new collapsed state. A click during the animation reverses it and toggles `reversed`, so the end
 * handler leaves `maxLines` as it was.
 */
package pl.taldedor.droid.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class ExpandableTextView(
  context: Context,
  attrs: AttributeSet?
) : AppCompatTextView(context, attrs, DEFAULT_FLAGS),
    View.OnClickListener {

  private val animator: ValueAnimator?

  private var reversed: Boolean = false

  val isCollapsed: Boolean
    get() = Int.MAX_VALUE != maxLines

  private val paddingHeight: Int
    get() = compoundPaddingBottom + compoundPaddingTop

  var onStateChanged: ((Boolean) -> Unit)? = null

  companion object {
    const val DEFAULT_FLAGS = 0
  }

  init {
    maxLines = 1
    setOnClickListener(this)
    // The values -1 are placeholders; `onClick` sets the real start and end before each start.
    // Each update writes the height and reassigns `layoutParams` so the view lays out again.
    animator = ValueAnimator.ofInt(-1, -1)
        .setDuration(450)
    animator?.interpolator = AccelerateDecelerateInterpolator()
    animator?.addUpdateListener { animation ->
      layoutParams.height = animation.animatedValue as Int
      layoutParams = layoutParams
    }
    animator?.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        if (!reversed) {
          maxLines = if (isCollapsed) Int.MAX_VALUE else 1
        }
        reversed = false
        onStateChanged?.invoke(isCollapsed)
      }
    })
  }

  override fun onClick(view: View?) {
    if (animator?.isRunning == true) {
      reversed = !reversed
      animator?.reverse()
      return
    }
    // When expanding, the target is the full text layout height plus the top and bottom compound
    // padding. When collapsing, it is the bottom of the first line plus the layout's bottom
    // padding and the compound padding. The animation starts from the current height.
    val end = if (isCollapsed) {
      layout.height + paddingHeight
    } else {
      layout.getLineBottom(0) + layout.bottomPadding + paddingHeight
    }
    val start = height
    animator?.setIntValues(start, end)
    animator?.start()
  }

  override fun setText(text: CharSequence, type: TextView.BufferType) {
    super.setText(text, type)
  }
}
