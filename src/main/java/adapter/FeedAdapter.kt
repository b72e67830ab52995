package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import comparable.ComparableItem
import databinding.ItemListFeedBinding
import databinding.ItemListReloadBinding
import feedscreen.FeedViewModel
import pl.taldedor.droid.data.network.model.Link

/**
 * The rows of the link feed: a link (votes, title, source) opens with [onLinkClick]; the error
 * row says that loading failed.
 */
class FeedAdapter(private val onLinkClick: (Link) -> Unit) :
    ListAdapter<Any, RecyclerView.ViewHolder>(Diff) {

    override fun getItemViewType(position: Int): Int = if (getItem(position) is Link) LINK else ERROR

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == LINK) {
            LinkHolder(ItemListFeedBinding.inflate(inflater, parent, false))
        } else {
            object : RecyclerView.ViewHolder(ItemListReloadBinding.inflate(inflater, parent, false).root) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LinkHolder) holder.bind(getItem(position) as Link)
    }

    inner class LinkHolder(private val binding: ItemListFeedBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(link: Link) {
            binding.votes.text = link.votes.up.toString()
            binding.title.text = link.title
            binding.source.text = link.source.label
            binding.root.setOnClickListener { onLinkClick(link) }
        }
    }

    private object Diff : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            if (oldItem is ComparableItem && newItem is ComparableItem) oldItem.comparableId == newItem.comparableId
            else oldItem === newItem

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
            if (oldItem is ComparableItem && newItem is ComparableItem) oldItem.comparableContent == newItem.comparableContent
            else oldItem === newItem
    }

    private companion object {
        const val LINK = 0
        const val ERROR = 1
    }
}
