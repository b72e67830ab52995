package lib.core.common.services;

import android.app.Activity;
import android.content.Context;

/**
 * Counts the visits to the older screens; the rating prompt waits for enough of them.
 */
public final class VisitTracker {
    static final String PREFS = "visits";

    private VisitTracker() {
    }

    public static void track(Activity activity) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("count", getCount(activity) + 1).apply();
    }

    public static int getCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("count", 0);
    }
}
