/*
 * Lays out links as list rows. Each row is a LinkViewHolder inflated from the link layout, binding
 * puts the link into the row's data binding, and a tap anywhere on the row calls the listener's
 * onLinkClick.
 */
package pl.taldedor.droid.fragments.lists.links;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.taldedor.droid.R;
import pl.taldedor.droid.data.wykopapiv2.Link;
import pl.taldedor.droid.databinding.ListitemLinkBinding;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.lists.listeners.LinkClickListener;
import pl.taldedor.droid.fragments.recycler.viewholders.LinkViewHolder;

/**
 * Rows of links: votes, title and tags; a tap goes to the listener.
 */
public class LinkListAdapter extends DataLoader {
    private final LinkClickListener listener;

    public LinkListAdapter(Context context, List<Link> links, LinkClickListener listener) {
        super(context, links);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new LinkViewHolder(inflate(R.layout.listitem_link, parent));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        Link link = (Link) item;
        ((ListitemLinkBinding) ((LinkViewHolder) holder).getBinding()).setLink(link);
        // The position is read from the holder when the row is tapped, not when it is bound, so it
        // follows rows that have moved since binding; it can be RecyclerView.NO_POSITION while the
        // row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onLinkClick(link, holder.getAdapterPosition(), v));
    }
}
