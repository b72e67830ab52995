/*
 * Builds the hot entries list with the arguments path entries/hot. newInstanceWithBody starts from
 * that same instance, and initWithActivity passes an activity to setHost.
 */
package pl.taldedor.droid.fragments;

import core.app.lib.feature.entries.fragment.BaseEntriesFragment;

/**
 * The hot entries of the microblog.
 */
public class HotEntriesFragment extends BaseEntriesFragment {
    public static HotEntriesFragment newInstance() {
        return withPath(new HotEntriesFragment(), "entries/hot");
    }

    public static HotEntriesFragment newInstanceWithBody(String body) {
        return withBody(newInstance(), body);
    }

    public void initWithActivity(android.app.Activity activity) {
        setHost(activity);
    }
}
