package pl.taldedor.droid.fragments;

/**
 * The signed-in user's notifications from the tags they observe.
 */
public class TagNotificationsFragment extends NotificationsFragment {

    public static TagNotificationsFragment newInstance() {
        return withPath(new TagNotificationsFragment(), "notifications/tag");
    }
}
