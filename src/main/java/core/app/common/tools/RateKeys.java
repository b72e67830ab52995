package core.app.common.tools;

import android.app.Activity;

/**
 * The preference key under which the rating prompt of a screen keeps its state.
 */
public final class RateKeys {
    private RateKeys() {
    }

    public static String forActivity(Activity activity) {
        return forClass(activity.getClass());
    }

    public static String forClass(Class<? extends Activity> activity) {
        return "rate_" + activity.getSimpleName();
    }
}
