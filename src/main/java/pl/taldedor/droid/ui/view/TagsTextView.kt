/*
 * Renders a list of tag titles as one text in which each title is its own clickable span, and
 * reports the tapped title to the listener given to setOnTagClickedListener.
 */
package pl.taldedor.droid.ui.view

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import uikit.TagClickListener

class TagsTextView(
  context: Context,
  attrs: AttributeSet?,
) : AppCompatTextView(context, attrs, 0) {

  /**
   * The spans read this field at click time, not when they are built, so a listener set after
   * setTags still gets clicks.
   */
  private var onTagClickedListener: TagClickListener? = null

  fun setOnTagClickedListener(listener: TagClickListener) {
    onTagClickedListener = listener
  }

  fun setTags(tags: List<String>) {
    // LinkMovementMethod routes taps on the text to the ClickableSpan under the finger; without it
    // the spans never react.
    movementMethod = LinkMovementMethod.getInstance()

    val string = SpannableStringBuilder().apply {
      // Titles are joined with two spaces that carry no span, so a tap between tags hits no tag;
      // for ["a","bc"] the text is "a  bc" with spans at 0..1 and 3..5.
      tags.joinTo(
        buffer = this,
        separator = "  ",
        transform = { tagTitle ->
          // each tag becomes a clickable span
          SpannableString(tagTitle).apply {
            setSpan(
              object : ClickableSpan() {
                override fun onClick(widget: View) {
                  // Reports the title captured for this span rather than reading the view's text.
                  onTagClickedListener?.onTagClicked(tagTitle)
                }
              },
              0,
              length,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
          }
        },
      )
    }.let(::SpannedString)
    setText(string)
  }
}
