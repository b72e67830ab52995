/*
 * Grid adapter over a list of snippets. Each cell inflates listitem_text and shows the item's
 * label. A tap passes the whole Item to the ItemSelectedListener given at construction. The list
 * is held as passed, so the item count and positions follow it. The caller reads the text to
 * insert with getText.
 */
package pl.taldedor.droid.controllers.inputform.items;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.taldedor.droid.R;

/**
 * A grid of snippets to insert into what is being written; a tap hands the snippet on.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ItemSelectedListener {
        void onItemSelected(Item item);
    }

    /** A snippet: the text inserted, and the label shown. */
    public static class Item {
        private final String label;
        private final String text;

        public Item(String label, String text) {
            this.label = label;
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final List<Item> items;
    private final ItemSelectedListener listener;

    public ItemAdapter(List<Item> items, ItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The root of
        // the inflated layout is cast to a TextView in onBindViewHolder, so it must be one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = items.get(position);
        ((TextView) holder.itemView).setText(item.label);
        // The click listener is set again on every bind, so a recycled cell reports the item now
        // at its position.
        holder.itemView.setOnClickListener(v -> listener.onItemSelected(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
