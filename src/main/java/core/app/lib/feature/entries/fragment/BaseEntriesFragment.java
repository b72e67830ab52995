/*
 * Shows a paged list of microblog entries fetched from a path kept in the fragment's arguments.
 * Factories attach the path. withBody and attachImage add a draft entry's text and image to that
 * same bundle under fixed keys. Each page is requested and parsed as a list of entries. A tapped
 * entry opens its details, for a result when host is set.
 */
package core.app.lib.feature.entries.fragment;

import android.net.Uri;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import pl.taldedor.droid.app.microblog.activity.EntryDetailsActivity;
import pl.taldedor.droid.data.wykopapiv2.Entry;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.list.adapters.ItemsLoader;
import pl.taldedor.droid.fragments.list.base.ApiListFragment;
import rx.Observable;

/**
 * A list of microblog entries; a tap opens the entry. A new entry's text and image, when the
 * screen was started with them, wait in the arguments.
 */
public class BaseEntriesFragment extends ApiListFragment<Entry> {

    public static BaseEntriesFragment newInstance(String path) {
        return withPath(new BaseEntriesFragment(), path);
    }

    /**
     * Generic, so a subclass's factory gets its own type back, as
     * AllEntriesFragment.newInstanceWithBody does. getArguments() is used directly, so the
     * fragment must already have its arguments bundle.
     */
    protected static <F extends BaseEntriesFragment> F withBody(F fragment, String body) {
        fragment.getArguments().putString("new_entry_body", body);
        return fragment;
    }

    public void attachImage(Uri image) {
        getArguments().putParcelable("new_entry_image", image);
    }

    @Override
    protected Observable<Response<ArrayList<Entry>>> request(int page) {
        // The anonymous TypeReference keeps the full generic type, so each page parses as a
        // Response wrapping a list of entries.
        return get(page, new TypeReference<Response<ArrayList<Entry>>>() {
        });
    }

    @Override
    protected Entry createItemTemplate() {
        return new Entry();
    }

    @Override
    protected DataLoader createItemLoader() {
        // host decides the way the entry opens: when it is set, the details start for a result;
        // otherwise they start from the activity.
        return new ItemsLoader(getActivity(), null, false, (entry, position) -> {
            if (host != null) {
                EntryDetailsActivity.startForResult(host, entry);
            } else {
                EntryDetailsActivity.startWithEntry(getActivity(), entry);
            }
        });
    }
}
