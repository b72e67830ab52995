package lib.app.core.utils;

import android.os.Bundle;

/**
 * A value kept under a key: from the saved state when it holds the key, else from the arguments or
 * extras.
 */
public final class BundleUtils {
    private BundleUtils() {
    }

    public static Object get(Bundle savedState, Bundle arguments, String key) {
        if (savedState != null && savedState.containsKey(key)) {
            return savedState.get(key);
        }
        return arguments != null ? arguments.get(key) : null;
    }
}
