/*
 * Supplies BaseVotersAdapter with rows for entries and comments. getViewType splits items into the
 * two types, createViewHolder picks a layout by type and by linkComments, and bindViewHolder fills
 * the row according to its holder class.
 */
package pl.taldedor.droid.fragments.list.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.taldedor.droid.R;
import pl.taldedor.droid.data.wykopapiv2.Comment;
import pl.taldedor.droid.data.wykopapiv2.Entry;
import pl.taldedor.droid.databinding.ListitemEntryBinding;
import pl.taldedor.droid.databinding.ListitemEntryCommentBinding;
import pl.taldedor.droid.databinding.ListitemLinkCommentBinding;
import pl.taldedor.droid.fragments.recycler.viewholders.EntryCommentViewHolder;
import pl.taldedor.droid.fragments.recycler.viewholders.EntryViewHolder;
import pl.taldedor.droid.fragments.recycler.viewholders.LinkCommentViewHolder;

/**
 * Rows of entries and of comments (under an entry, or under a link): author, votes and text; a tap
 * on an entry goes to the listener.
 */
public class ItemsLoader extends DataLoader {
    /**
     * View types for entry rows and comment rows.
     */
    private static final int ENTRY = 0;
    private static final int COMMENT = 1;

    /**
     * Picks the comment layout: link comments when true, entry comments when false, so one loader
     * uses one kind.
     */
    private final boolean linkComments;
    private final TextLoader.OnItemClick<Entry> listener;

    public ItemsLoader(Context context, List<?> items, boolean linkComments, TextLoader.OnItemClick<Entry> listener) {
        super(context, items);
        this.linkComments = linkComments;
        this.listener = listener;
    }

    @Override
    public int getViewType(Object item) {
        // Anything that is not an Entry counts as a comment and is cast to Comment when bound, so
        // lists using this loader hold only entries and comments.
        return item instanceof Entry ? ENTRY : COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ENTRY) {
            return new EntryViewHolder(inflate(R.layout.listitem_entry, parent));
        }
        return linkComments ? new LinkCommentViewHolder(inflate(R.layout.listitem_link_comment, parent))
                : new EntryCommentViewHolder(inflate(R.layout.listitem_entry_comment, parent));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        // The holder class, not the item, chooses the branch; the last branch takes every other
        // holder as an entry comment.
        if (holder instanceof EntryViewHolder) {
            Entry entry = (Entry) item;
            EntryViewHolder row = (EntryViewHolder) holder;
            ((ListitemEntryBinding) row.getBinding()).setEntry(entry);
            row.voteCount.setVotes(entry.voteCount);
            // The position is read when the row is tapped, so a row that moved since binding
            // reports where it is now; only entry rows react to taps.
            row.itemView.setOnClickListener(v -> listener.onItemClick(entry, holder.getAdapterPosition()));
        } else if (holder instanceof LinkCommentViewHolder) {
            ((ListitemLinkCommentBinding) ((LinkCommentViewHolder) holder).getBinding()).setComment((Comment) item);
            ((LinkCommentViewHolder) holder).voteCount.setVotes(((Comment) item).voteCount);
        } else {
            ((ListitemEntryCommentBinding) ((EntryCommentViewHolder) holder).getBinding()).setComment((Comment) item);
            ((EntryCommentViewHolder) holder).voteCount.setVotes(((Comment) item).voteCount);
        }
    }
}
