package app.client.core.ui.links.fragments;

import pl.taldedor.droid.fragments.lists.links.LinksFragment;

/**
 * The links on the home page, newest first.
 */
public class HomePageFragment extends LinksFragment {

    public static HomePageFragment newInstance() {
        return withPath(new HomePageFragment(), "links/promoted");
    }
}
