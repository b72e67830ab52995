package pl.taldedor.droid.fragments;

import pl.taldedor.droid.fragments.lists.sources.VotersFragment;

/**
 * The users who voted a link up.
 */
public class DigByFragment extends VotersFragment {

    public static DigByFragment newInstance(int linkId) {
        return withPath(new DigByFragment(), "link/" + linkId + "/diggers");
    }
}
