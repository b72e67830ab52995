/*
 * Base for fragments that show one page of Parcelable items in a RecyclerView; subclasses supply
 * the adapter, the loader, an item template and the body of loadData. The item list outlives
 * fragment recreation through a file: onSaveInstanceState writes the items with ListFileStorage
 * and puts only the file name in the bundle, and onCreate reads them back. The call order matters:
 * onCreate builds items, onCreateView binds the views, and onActivityCreated creates the loader
 * and adapter, attaches them to mainList and loads only when nothing was restored.
 */
package pl.taldedor.droid.fragments.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.core.util.helpers.ListFileStorage;

import java.util.ArrayList;
import java.util.UUID;

import pl.taldedor.droid.R;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fragments.interfaces.Refreshable;
import pl.taldedor.droid.fragments.list.adapters.BaseVotersAdapter;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.recycler.layoutmanagers.PreCachingLayoutManager;

public abstract class SinglepageListFragment<T extends Parcelable> extends BaseFragment implements Refreshable {

    protected DataLoader loader;

    protected BaseVotersAdapter<Response<T>> adapter;
    protected String sourceUrl;
    public ArrayList<T> items;
    /**
     * Set by refresh and carried through save and restore; this class never resets it to false.
     */
    public boolean clearLoad = false;
    @BindView(R.id.formContainer)
    protected LinearLayout formContainer;
    /**
     * Only changed through startLoading and stopLoading; this class itself never reads it except
     * through isLoading.
     */
    private boolean loading = false;
    private String dataFileName;
    protected RecyclerView.LayoutManager layoutManager;

    @BindView(R.id.mainList)
    protected RecyclerView mainList;

    protected boolean isLoading() {
        return loading;
    }

    protected void startLoading() {
        loading = true;
    }

    protected void stopLoading() {
        loading = false;
    }

    protected abstract BaseVotersAdapter createAdapter();

    protected abstract DataLoader createLoader();

    @Override
    public void refresh() {
        clearLoad = true;

        // The list is cleared in place, so any holder of the same list sees it empty before
        // loadData refills it.
        items.clear();
        loadData();
    }

    protected abstract void loadData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loader = createLoader();
        adapter = createAdapter();

        mainList.setLayoutManager(new PreCachingLayoutManager(getActivity(), getExtraLayoutSpace()));
        mainList.setAdapter(adapter);

        // Items restored from the saved file in onCreate skip this fetch, so a recreated fragment
        // shows its saved data without loading again.
        if (isItemsEmpty())
            loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        items = new ArrayList<>();

        // On a fresh start items stays the empty list made just above.
        if (savedInstanceState != null) {
            String dataFile = savedInstanceState.getString("key_data_file");
            dataFileName = dataFile;
            if (!TextUtils.isEmpty(dataFile))
                try {
                    ListFileStorage<T> controller = new ListFileStorage<>(getItemTemplate());
                    items = controller.load(getActivity(), dataFile);

                    // A null load result and any exception both leave items as an empty, non-null
                    // list, so refresh and isItemsEmpty can use it safely.
                    if (items == null)
                        items = new ArrayList<>();
                } catch (Exception ex) {
                }

            // These two values are restored even when no data file name was saved.
            sourceUrl = savedInstanceState.getString("source_url");
            clearLoad = savedInstanceState.getBoolean("is_clear_load");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(
                getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A random name is chosen once and reused, so later saves overwrite the same file.
        if (TextUtils.isEmpty(dataFileName))
            dataFileName = UUID.randomUUID().toString();
        String dataFile = dataFileName;

        // The items go to the file and only the file name goes into the bundle, under the same key
        // that onCreate reads.
        ListFileStorage<T> controller = new ListFileStorage<>(getItemTemplate());
        controller.save(getActivity(), dataFile, items);

        outState.putString("key_data_file", dataFile);
        outState.putString("source_url", sourceUrl);
        outState.putBoolean("is_clear_load", clearLoad);
    }

    protected abstract T getItemTemplate();

    protected int getLayoutId() {
        return R.layout.fragment_singlepage_list;
    }

    /**
     * The null check covers a call made before onCreate has created the list.
     */
    protected boolean isItemsEmpty() {
        return items == null || items.size() == 0;
    }

}
