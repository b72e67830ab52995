/*
 * Replaces an attachments adapter's items, then redraws every row.
 */
package j2

import i7.AttachmentsAdapter

object AdapterUtils {
    /** Shows [items] in [adapter]. */
    fun setItems(adapter: AttachmentsAdapter, items: List<Any>) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }
}
