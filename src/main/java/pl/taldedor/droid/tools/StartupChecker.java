package pl.taldedor.droid.tools;

import android.app.Activity;

import lib.core.common.services.VisitTracker;

/**
 * What the older main screens do as they start: the start counts as a visit, which the rating
 * prompt waits for.
 */
public class StartupChecker {
    private final Activity activity;

    public StartupChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        VisitTracker.track(activity);
    }
}
