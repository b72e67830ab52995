// Stand-in for Google sign-in's entry point, on the class path of the tests and the start command
// ahead of the real one: the sign-in runs in Play services, which don't run here. Its client asks
// Play services for nothing (sign-out is done at once, the sign-in intent names the sign-in host),
// and each sign-in comes back cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options) {
            @Override
            public Task<Void> signOut() {
                return Tasks.forResult(null);
            }

            @Override
            public Intent getSignInIntent() {
                return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
            }
        };
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
    }
}
