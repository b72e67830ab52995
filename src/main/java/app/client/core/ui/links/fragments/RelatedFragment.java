package app.client.core.ui.links.fragments;

import pl.taldedor.droid.fragments.lists.links.LinksFragment;

/**
 * The links related to a link. Their rows have no vote buttons, so an archived link's related
 * links (which can't be voted on) show as any others.
 */
public class RelatedFragment extends LinksFragment {

    public static RelatedFragment newInstance(int linkId, boolean archived) {
        return withPath(new RelatedFragment(), "link/" + linkId + "/related");
    }
}
