package lib.core.common.utils;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Hands an activity's result on to the fragments it holds, as they started the request.
 */
public final class ActivityResultDispatcher {
    private ActivityResultDispatcher() {
    }

    public static void dispatch(FragmentManager fragmentManager, int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
