/*
 * Each event's parameters go into a bundle, and the event is logged only when the analytics holder
 * is enabled and has a wrapper; otherwise it is dropped.
 */
package lib.core.common.services;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.AnalyticsHolder;
import analytics.AnalyticsWrapper;

/**
 * The older screens' analytics, through the app's analytics wrapper while analytics is enabled.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void logScreen(Activity activity, String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getSimpleName());
        log(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public static void logEvent(Activity activity, String event) {
        Bundle params = new Bundle();
        // Every older event is logged under the one name older_event, with its own name in the
        // name parameter; the activity is not used.
        params.putString("name", event);
        log("older_event", params);
    }

    private static void log(String event, Bundle params) {
        AnalyticsWrapper wrapper = AnalyticsHolder.INSTANCE.getWrapper();
        if (AnalyticsHolder.INSTANCE.getEnabled() && wrapper != null) {
            wrapper.getAnalytics().logEvent(event, params);
        }
    }
}
