/*
 * Keeps every row, items and marker rows alike, in one list of objects and answers RecyclerView
 * from it. Loading, error and ad markers get fixed negative view types and their own layouts,
 * while every other row's type, creation and binding go to the DataLoader. Changes to rows go
 * through the add, insert, remove and clear methods, which send the matching notify call.
 */
package pl.taldedor.droid.fragments.list.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.list.base.BaseViewHolder;
import pl.taldedor.droid.fragments.list.items.AdItem;
import pl.taldedor.droid.fragments.list.items.ErrorItem;
import pl.taldedor.droid.fragments.list.items.LoadingItem;
import pl.taldedor.droid.fragments.recycler.viewholders.ErrorViewHolder;
import pl.taldedor.droid.fragments.recycler.viewholders.ListAdViewHolder;

/**
 * The rows of an older list: the items, with loading, error and ad rows among them. Its DataLoader
 * makes and fills the item rows.
 */
public class BaseVotersAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative so they stay apart from the loaders' own types, such as 0 and 1 in ItemsLoader.
     */
    private static final int LOADING = -1;
    private static final int ERROR = -2;
    private static final int AD = -3;

    protected final Context context;
    protected final RecyclerView.LayoutManager layoutManager;
    protected final DataLoader loader;
    private final ArrayList<Object> rows = new ArrayList<>();

    public BaseVotersAdapter(Context context, RecyclerView.LayoutManager layoutManager, DataLoader loader) {
        this.context = context;
        this.layoutManager = layoutManager;
        this.loader = loader;
        // Starts with the loader's items when it was given any; a null list leaves the adapter
        // empty.
        if (loader.items != null) {
            rows.addAll(loader.items);
        }
    }

    public void setItems(List<?> items, boolean clear) {
        addItems(items, clear);
    }

    public void addItems(List<?> items, boolean clear) {
        // With clear, the new items replace the rows; otherwise they go after them. Either way the
        // whole list is redrawn.
        if (clear) {
            rows.clear();
        }
        rows.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(Object item) {
        rows.add(item);
        // The new row's index is the last one, size minus 1.
        notifyItemInserted(rows.size() - 1);
    }

    /**
     * position runs from 0 to the row count; rows after it move down by one.
     */
    public void insertItem(int position, Object item) {
        rows.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        rows.remove(position);
        notifyItemRemoved(position);
    }

    public Object getItem(int position) {
        return rows.get(position);
    }

    public void clear() {
        rows.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Marker classes are checked first, so a loader never sees them.
        Object item = rows.get(position);
        if (item instanceof LoadingItem) {
            return LOADING;
        } else if (item instanceof ErrorItem) {
            return ERROR;
        } else if (item instanceof AdItem) {
            return AD;
        }
        return loader.getViewType(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case LOADING:
                return new BaseViewHolder(loader.inflate(R.layout.listitem_loading, parent));
            case ERROR:
                return new ErrorViewHolder(loader.inflate(R.layout.listitem_error, parent));
            case AD:
                return new ListAdViewHolder(loader.inflate(R.layout.listitem_ad, parent));
            default:
                return loader.createViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = rows.get(position);
        // Error rows get a retry button bound to their ErrorItem's action; loading and ad rows
        // take no data, and all others go to the loader.
        if (holder instanceof ErrorViewHolder) {
            ((ErrorViewHolder) holder).retryBtn.setOnClickListener(v -> ((ErrorItem) item).retry.run());
        } else if (!(item instanceof LoadingItem) && !(item instanceof AdItem)) {
            loader.bindViewHolder(holder, item, position);
        }
    }
}
