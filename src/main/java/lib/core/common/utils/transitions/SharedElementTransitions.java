package lib.core.common.utils.transitions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

/**
 * Start options that carry a shared view into the started screen; none when there is no view or
 * no activity to start from.
 */
public final class SharedElementTransitions {
    private SharedElementTransitions() {
    }

    public static Bundle makeOptions(Context context, View shared) {
        if (!(context instanceof Activity) || shared == null) {
            return null;
        }
        return ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, shared, "shared").toBundle();
    }
}
