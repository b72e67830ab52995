package i7

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One kind of the editor's attachment rows: which items it shows and how. */
interface AttachmentBinding {
    fun isFor(item: Any): Boolean
    fun bind(row: TextView, item: Any)
}

/** The editor's attachments, each in the row kind of the first [bindings] entry that takes it. */
class AttachmentsAdapter(private val bindings: Array<AttachmentBinding>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<Any> = emptyList()

    override fun getItemViewType(position: Int) = bindings.indexOfFirst { it.isFor(items[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindings[holder.itemViewType].bind(holder.itemView as TextView, items[position])

    override fun getItemCount() = items.size
}
