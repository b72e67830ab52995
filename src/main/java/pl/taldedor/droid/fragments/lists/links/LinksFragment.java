/*
 * A paged list of links from the API. Each page is requested through the base fragment's get with
 * a type reference, so the JSON is read as a list of Link, and the rows are drawn by a
 * LinkListAdapter. Tapping a link opens its details screen.
 */
package pl.taldedor.droid.fragments.lists.links;

import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import pl.taldedor.droid.app.links.activity.LinkDetailsActivity;
import pl.taldedor.droid.data.wykopapiv2.Link;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.list.base.ApiListFragment;
import pl.taldedor.droid.fragments.lists.listeners.LinkClickListener;
import rx.Observable;

/**
 * A list of links; a tap opens the link's screen.
 */
public class LinksFragment extends ApiListFragment<Link> {

    public static LinksFragment newInstance(String path) {
        return withPath(new LinksFragment(), path);
    }

    @Override
    protected Observable<Response<ArrayList<Link>>> request(int page) {
        // The anonymous subclass keeps the full generic type at run time, which Jackson needs to
        // build Response<ArrayList<Link>> instead of raw maps.
        return get(page, new TypeReference<Response<ArrayList<Link>>>() {
        });
    }

    @Override
    protected Link createItemTemplate() {
        return new Link();
    }

    @Override
    protected DataLoader createItemLoader() {
        return new LinkListAdapter(getActivity(), null, new LinkClickListener() {
            // Actions are ignored in this list; only taps on a row do anything.
            @Override
            public void onLinkAction(Link link, int position) {
            }

            @Override
            public void onLinkClick(Link link, int position, View view) {
                // With host set, the details screen is started for a result that goes to the host;
                // otherwise it is started plainly from the fragment's activity.
                if (host != null) {
                    LinkDetailsActivity.startForResult(host, link);
                } else {
                    LinkDetailsActivity.start(getActivity(), link);
                }
            }
        });
    }
}
