/*
 * Turns the URL spans whose address equals the tag into clickable spans that run a callback
 * instead of opening the address. It works on a copy of the text and sets that copy back on the
 * view.
 */
package text

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

/** Makes the links of the text whose address is [tag] run [onClick] instead of opening it. */
fun TextView.addLink(tag: String, onClick: () -> Unit) {
    val spannable = SpannableString(text)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).filter { it.url == tag }.forEach {
        val start = spannable.getSpanStart(it)
        val end = spannable.getSpanEnd(it)
        spannable.removeSpan(it)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = spannable
    // Without a link movement method the view never passes taps to a ClickableSpan.
    movementMethod = LinkMovementMethod.getInstance()
}
