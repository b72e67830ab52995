/*
 * A links list made for the API path links/popular through the inherited withPath.
 */
package lib.core.common.features.links.popular;

import pl.taldedor.droid.fragments.lists.links.LinksFragment;

/**
 * The popular links.
 */
public class PopularLinksFragment extends LinksFragment {

    public static PopularLinksFragment newInstance() {
        return withPath(new PopularLinksFragment(), "links/popular");
    }
}
