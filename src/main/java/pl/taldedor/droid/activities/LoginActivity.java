/*
 * Login screen that hosts LoginFragment under a back-enabled base and is always started for result
 * with request code 10001. finishWithSuccess returns RESULT_OK with an empty intent. onLoggedIn
 * finishes without setting a result here, and showLoggingInMessage shows a short toast while login
 * runs.
 */
package pl.taldedor.droid.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.LoginFragment;
import pl.taldedor.droid.logic.AnalyticsTracker;
import pl.taldedor.droid.utils.Toaster;

public class LoginActivity extends BaseBackActivity {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 10001);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_login_activity;
    }

    @Override
    protected Fragment createFragment() {
        return LoginFragment.newInstance();
    }

    public void finishWithSuccess() {
        // The intent is empty; callers learn only that login succeeded.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    void onLoggedIn() {
        finish();
    }

    @Override
    protected void showLoggingInMessage() {
        Toaster.show(this, "loguję...");
    }

    @Override
    protected void trackScreen() {
        AnalyticsTracker.track(this, "Login");
    }
}
