/*
 * A VotersFragment pointed at the buriers path of the given link; loading and showing come from
 * VotersFragment.
 */
package app.client.core.ui.links.fragments;

import pl.taldedor.droid.fragments.lists.sources.VotersFragment;

/**
 * The users who buried a link.
 */
public class BuryByFragment extends VotersFragment {

    public static BuryByFragment newInstance(int linkId) {
        return withPath(new BuryByFragment(), "link/" + linkId + "/buriers");
    }
}
