/*
 * Builds the list fragment for the "entries/all" path, optionally also storing a new entry's text
 * in its arguments.
 */
package core.app.lib.feature.entries.fragment;

/**
 * The entries of the microblog list "all".
 */
public class AllEntriesFragment extends BaseEntriesFragment {

    public static AllEntriesFragment newInstance() {
        return withPath(new AllEntriesFragment(), "entries/all");
    }

    public static AllEntriesFragment newInstanceWithBody(String body) {
        return withBody(newInstance(), body);
    }
}
