package comparable

import androidx.recyclerview.widget.DiffUtil

/** Diffs a list's items by their [ComparableItem] id and content; other items only by identity. */
object ComparableDiff : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        if (oldItem is ComparableItem && newItem is ComparableItem) oldItem.comparableId == newItem.comparableId
        else oldItem === newItem

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
        if (oldItem is ComparableItem && newItem is ComparableItem) oldItem.comparableContent == newItem.comparableContent
        else oldItem === newItem
}
