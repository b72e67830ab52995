/*
 * Shows each item as one line of text built by the text function and passes taps to the listener,
 * for any item type T.
 */
package pl.taldedor.droid.fragments.list.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.Function;

import pl.taldedor.droid.R;

/**
 * Rows of one line of text for items such as users, tags and notifications; a tap on a row goes to
 * its listener.
 */
public class TextLoader<T> extends DataLoader {
    public interface OnItemClick<T> {
        void onItemClick(T item, int position);
    }

    /**
     * Builds the row's text from one item.
     */
    private final Function<T, CharSequence> text;
    private final OnItemClick<T> listener;

    public TextLoader(Context context, List<T> items, Function<T, CharSequence> text, OnItemClick<T> listener) {
        super(context, items);
        this.text = text;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty subclass; listitem_text's root must be a
        // TextView, since binding casts it.
        return new RecyclerView.ViewHolder(inflate(R.layout.listitem_text, parent)) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        ((TextView) holder.itemView).setText(text.apply((T) item));
        // The position comes from the holder at tap time, so it follows rows that moved after
        // binding.
        holder.itemView.setOnClickListener(v -> listener.onItemClick((T) item, holder.getAdapterPosition()));
    }
}
