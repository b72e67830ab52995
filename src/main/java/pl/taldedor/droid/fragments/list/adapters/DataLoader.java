package pl.taldedor.droid.fragments.list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Makes and fills the rows of one kind of item for a BaseVotersAdapter; the items it is made with
 * are the list's first rows.
 */
public abstract class DataLoader {
    protected final Context context;
    protected final List<?> items;

    public DataLoader(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    public int getViewType(Object item) {
        return 0;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position);

    protected View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
