package pl.taldedor.droid.fragments;

/**
 * The tags the signed-in user observes.
 */
public class MyTagsFragment extends TagsFragment {

    public static MyTagsFragment newInstance() {
        return withPath(new MyTagsFragment(), "observed/tags");
    }
}
