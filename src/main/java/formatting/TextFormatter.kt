package formatting

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import pl.taldedor.droid.data.network.model.AgeCategory
import pl.taldedor.droid.ui.hashtag.tagDirections
import util.ViewUtils

object TextFormatter {
    /**
     * Shows [content] in [view]; a collapsed long text is cut at [maxLines] lines, and a tap on it
     * asks through [onExpand] to show it whole. A tap on a #tag opens the tag's screen.
     */
    fun setFormattedText(
        view: TextView,
        content: String,
        ageCategory: AgeCategory?,
        hasNsfw: Boolean,
        collapse: Boolean,
        onExpand: () -> Unit,
        maxLines: Int,
    ) {
        view.text = SpannableString(content).apply {
            TAG.findAll(content).forEach { tag ->
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        runCatching { widget.findNavController() }.getOrNull()
                            ?.let { ViewUtils.navigateTo(it, tagDirections(tag.groupValues[1].lowercase())) }
                    }
                }, tag.range.first, tag.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        view.maxLines = if (collapse) maxLines else Int.MAX_VALUE
        view.setOnClickListener { if (collapse) onExpand() }
        if (view.movementMethod == null) view.movementMethod = LinkMovementMethod.getInstance()
    }

    private val TAG = Regex("#([\\p{L}\\d_]+)")
}
