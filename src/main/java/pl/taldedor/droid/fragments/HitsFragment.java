package pl.taldedor.droid.fragments;

import pl.taldedor.droid.fragments.lists.links.LinksFragment;

/**
 * The hits: the home page's links with the most votes.
 */
public class HitsFragment extends LinksFragment {

    public static HitsFragment newInstance() {
        return withPath(new HitsFragment(), "links/hits");
    }
}
