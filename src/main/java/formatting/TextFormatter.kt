package formatting

import android.text.method.LinkMovementMethod
import android.widget.TextView
import pl.taldedor.droid.data.network.model.AgeCategory

object TextFormatter {
    /**
     * Shows [content] in [view]; a collapsed long text is cut at [maxLines] lines, and a tap on it
     * asks through [onExpand] to show it whole.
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
        view.text = content
        view.maxLines = if (collapse) maxLines else Int.MAX_VALUE
        view.setOnClickListener { if (collapse) onExpand() }
        if (view.movementMethod == null) view.movementMethod = LinkMovementMethod.getInstance()
    }
}
