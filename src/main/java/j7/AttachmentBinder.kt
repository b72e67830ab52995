package j7

import Gc.AutocompleteMode
import android.widget.TextView
import i7.AttachmentBinding

/** An attachment row kind: [label] names the item, [filter] takes it, a tap hands it to [onSelected]. */
class AttachmentBinder(
    private val label: (Any) -> String,
    private val filter: (Any) -> Boolean,
    private val onSelected: (Any) -> Unit,
    val mode: AutocompleteMode,
) : AttachmentBinding {
    override fun isFor(item: Any) = filter(item)

    override fun bind(row: TextView, item: Any) {
        row.text = label(item)
        row.setOnClickListener { onSelected(item) }
    }
}
