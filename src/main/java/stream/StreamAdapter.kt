/*
 * Turns a mixed list into rows. A StreamItem becomes a link row or an entry row according to its
 * resource, and any other value becomes a reload row. getItemViewType picks the kind, and
 * onCreateViewHolder inflates the matching binding into the single Holder type. onBindViewHolder
 * then fills the row by checking which binding the holder carries. Each filled row's tap goes to
 * openStreamItem, which picks the destination from the item's resource and navigates with the row
 * view's own NavController.
 */
package stream

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import comparable.ComparableDiff
import databinding.ItemListEntryBinding
import databinding.ItemListFeedBinding
import databinding.ItemListReloadBinding
import entry.EntryDetailsFragmentArgs
import entry.entryDirections
import feedscreen.NavigateToLink
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.StreamItem
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs
import util.ViewUtils

/**
 * The rows of a stream: a link (votes, title, source), an entry or a comment (author, text, votes,
 * comment count), each opening its screen; the error row says that loading failed, and a tap on
 * it runs [onRetry].
 */
open class StreamAdapter(private val onRetry: () -> Unit) : ListAdapter<Any, RecyclerView.ViewHolder>(ComparableDiff) {

    /**
     * One holder type serves every row; the binding it wraps tells the kinds apart.
     */
    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * A StreamItem whose resource is not RESOURCE_LINK gets the entry layout, comments included;
     * any value that is not a StreamItem gets ERROR.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is StreamItem -> if (item.resource == StreamItem.RESOURCE_LINK) LINK else ENTRY
        else -> ERROR
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The reload row's retry listener is set here, once, because that row has no item for
        // onBindViewHolder to bind.
        return Holder(
            when (viewType) {
                LINK -> ItemListFeedBinding.inflate(inflater, parent, false)
                ENTRY -> ItemListEntryBinding.inflate(inflater, parent, false)
                else -> ItemListReloadBinding.inflate(inflater, parent, false).apply { root.setOnClickListener { onRetry() } }
            }
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reload rows hold no StreamItem, so binding stops here and they keep only the retry tap
        // set at creation.
        val item = getItem(position) as? StreamItem ?: return
        // The cast holds because onCreateViewHolder only makes Holder.
        when (val binding = (holder as Holder).binding) {
            is ItemListFeedBinding -> {
                binding.votes.text = item.votes.up.toString()
                binding.title.text = item.title
                binding.source.text = item.source?.label
            }
            is ItemListEntryBinding -> {
                binding.author.text = item.author.username
                binding.entryView.bindTextContent(item.content.orEmpty(), null, false, true)
                binding.votes.text = item.votes.up.toString()
                binding.comments.text = binding.root.context.getString(R.string.entry_comments_count, item.comments.count)
                // Entry rows here hide the vote button and the actions, so they only show the
                // counts.
                binding.voteUp.isVisible = false
                binding.actions.isVisible = false
            }
        }
        // The listener is set again on every bind, so a recycled row opens the item it shows now,
        // not the one it showed before.
        holder.itemView.setOnClickListener { openStreamItem(it.findNavController(), item) }
    }

    /**
     * getItemViewType returns these, and onCreateViewHolder switches on them; its last branch is
     * an else, so any other value also inflates the reload row.
     */
    companion object {
        const val LINK = 0
        const val ENTRY = 1
        const val ERROR = 2
    }
}

/** Opens [item]'s screen: a link's, an entry's, or the link's or entry's at the comment. */
fun openStreamItem(navController: NavController, item: StreamItem) {
    // Uses parentId if set, else the nested parent's id, else the item's own id. For example, an
    // entry comment with parentId null and parent.id 42 opens entry 42 at that comment.
    val parentId = item.parentId ?: item.parent?.id ?: item.id
    ViewUtils.navigateTo(
        navController,
        when (item.resource) {
            StreamItem.RESOURCE_LINK -> NavigateToLink(item.id, null, null, 0)
            // A comment opens its parent's screen, with CommentDeeplinkArgs holding the comment's
            // own id.
            StreamItem.RESOURCE_LINK_COMMENT -> NavigateToLink(parentId, CommentDeeplinkArgs(item.id), null, 0)
            StreamItem.RESOURCE_ENTRY_COMMENT -> entryDirections(EntryDetailsFragmentArgs(parentId, CommentDeeplinkArgs(item.id)))
            else -> entryDirections(EntryDetailsFragmentArgs(item.id))
        },
    )
}
