package app.client.core.ui.links.fragments;

import pl.taldedor.droid.fragments.lists.links.LinksFragment;

/**
 * The links with the tags the signed-in user observes.
 */
public class ObservedFragment extends LinksFragment {

    public static ObservedFragment newInstance() {
        return withPath(new ObservedFragment(), "links/observed");
    }
}
