/*
 * Splits the items into two view types by class: a Link gets a LinkHolder that is filled again on
 * each bind, and any other item gets a reload row with nothing bound. Items arrive as ListAdapter
 * lists and are compared with ComparableDiff. LinkHolder is an inner class so that it can reach
 * the click callback passed to the constructor.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import comparable.ComparableDiff
import databinding.ItemListFeedBinding
import databinding.ItemListReloadBinding
import feedscreen.FeedViewModel
import pl.taldedor.droid.data.network.model.Link

/**
 * The rows of the link feed: a link (votes, title, source) opens with [onLinkClick]; the error
 * row says that loading failed.
 */
class FeedAdapter(private val onLinkClick: (Link) -> Unit) :
    ListAdapter<Any, RecyclerView.ViewHolder>(ComparableDiff) {

    /**
     * Any item that is not a Link falls to the ERROR type, whatever its class.
     */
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
        // The reload holder is skipped, since its row has no data to show.
        if (holder is LinkHolder) holder.bind(getItem(position) as Link)
    }

    inner class LinkHolder(private val binding: ItemListFeedBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(link: Link) {
            binding.votes.text = link.votes.up.toString()
            binding.title.text = link.title
            binding.source.text = link.source.label
            // The listener is set again on each bind, so a recycled row opens the link it now
            // shows rather than its previous one.
            binding.root.setOnClickListener { onLinkClick(link) }
        }
    }

    private companion object {
        const val LINK = 0
        const val ERROR = 1
    }
}
