package text

import android.widget.TextView
import formatting.TextFormatter
import pl.taldedor.droid.data.network.model.AgeCategory

/** Shows [title], the title of the cover over content of [adultCategory]. */
fun TextView.bindTextAndAdult(title: String, adultCategory: AgeCategory?, isVoteGood: Boolean) {
    text = title
}

/** Shows [content] of [adultCategory] whole; a tap on a shortened text would ask [onExpand] for the rest. */
fun TextView.bindTextAndAdult(content: String, adultCategory: AgeCategory?, isVoteGood: Boolean, isRevealed: Boolean, onExpand: () -> Unit) =
    TextFormatter.setFormattedText(this, content, adultCategory, false, false, onExpand, Int.MAX_VALUE)
