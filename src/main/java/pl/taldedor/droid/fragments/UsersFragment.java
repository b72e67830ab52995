package pl.taldedor.droid.fragments;

import pl.taldedor.droid.fragments.lists.sources.VotersFragment;

/**
 * The users the signed-in user observes.
 */
public class UsersFragment extends VotersFragment {

    public static UsersFragment newInstance() {
        return withPath(new UsersFragment(), "observed/users");
    }
}
