package pl.taldedor.droid.fragments;

/**
 * The signed-in user's notifications, all of them.
 */
public class AllNotificationsFragment extends NotificationsFragment {

    public static AllNotificationsFragment newInstance() {
        return withPath(new AllNotificationsFragment(), "notifications/all");
    }
}
