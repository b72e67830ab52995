package pl.taldedor.droid.fragments;

/**
 * The signed-in user's notifications addressed to them.
 */
public class OtherNotificationsFragment extends NotificationsFragment {

    public static OtherNotificationsFragment newInstance() {
        return withPath(new OtherNotificationsFragment(), "notifications/directed");
    }
}
