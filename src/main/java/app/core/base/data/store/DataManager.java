package app.core.base.data.store;

import android.content.Context;

/**
 * Process-wide data access of the older generation, bound to the application context.
 */
public class DataManager {
    private final Context context;

    public DataManager(Context context) {
        this.context = context;
    }
}
