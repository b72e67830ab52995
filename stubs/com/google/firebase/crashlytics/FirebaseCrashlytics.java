// Stand-in for Firebase Crashlytics, on the class path of the tests and the start command ahead of
// the real one: crash reporting needs Google services, which don't run here, so nothing is sent.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
    }
}
