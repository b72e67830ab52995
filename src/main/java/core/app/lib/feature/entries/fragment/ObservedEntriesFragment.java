package core.app.lib.feature.entries.fragment;

/**
 * The entries of the microblog list "observed".
 */
public class ObservedEntriesFragment extends BaseEntriesFragment {

    public static ObservedEntriesFragment newInstance() {
        return withPath(new ObservedEntriesFragment(), "entries/observed");
    }
}
