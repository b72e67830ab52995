/*
 * Creates a links list whose arguments carry the API path links/upcoming, which the list loads
 * from.
 */
package pl.taldedor.droid.fragments;

import pl.taldedor.droid.fragments.lists.links.LinksFragment;

/**
 * The upcoming links, newest first.
 */
public class UpcomingFragment extends LinksFragment {

    public static UpcomingFragment newInstance() {
        return withPath(new UpcomingFragment(), "links/upcoming");
    }
}
