package lib.core.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user of the older screens, as toasts.
 */
public final class UserMessages {
    private UserMessages() {
    }

    public static void showMessage(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessage(Context context, int messageRes) {
        if (context != null) {
            showMessage(context, context.getString(messageRes));
        }
    }
}
