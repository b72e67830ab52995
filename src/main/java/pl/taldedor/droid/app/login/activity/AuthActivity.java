/*
 * Hosts the AuthFragment screen where a second-factor code is entered. Leaving it by back or the
 * toolbar home button wipes stored login data, logs the user out through the user manager and
 * returns result 0 (RESULT_CANCELED).
 */
package pl.taldedor.droid.app.login.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import common.app.core.remote.ScreenTracker;
import common.app.core.util.AppPreferences;
import common.app.core.util.Preferences;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.BaseBackActivity;
import pl.taldedor.droid.app.login.fragment.AuthFragment;
import pl.taldedor.droid.application.TaldedorApplication;

public class AuthActivity extends BaseBackActivity {
    /**
     * Removes the user key and the password and Facebook credentials that LoginFragment writes
     * under the same names, so none of them outlive an abandoned second-factor step.
     */
    private void clearLoginPrefs() {
        Preferences sharedPrefs = new AppPreferences(TaldedorApplication.getAppContext());
        sharedPrefs.remove("USER_KEY");
        sharedPrefs.remove("PREFS_LOGIN");
        sharedPrefs.remove("PREFS_PASSWORD");
        sharedPrefs.remove("PREFS_FB_TOKEN");
        sharedPrefs.remove("PREFS_FB_UID");
    }

    /**
     * Accepts any Context, not only an Activity, and Android requires the new-task flag when
     * starting an activity from a non-activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AuthActivity.class);
        // FLAG_ACTIVITY_NEW_TASK
        intent.setFlags(268435456);
        context.startActivity(intent);
    }

    @Override
    protected void sendScreenName() {
        ScreenTracker.trackScreen(this, "2FA");
    }

    @Override
    public void onBackPressed() {
        // Prefs are cleared and the user logged out before the result is set and super finishes
        // the activity, so a caller waiting for a result sees the cancel only after the cleanup.
        clearLoginPrefs();
        TaldedorApplication.getUserManager().logout();
        setResult(0);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed so it does the same cleanup and
        // logout as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment createFragment() {
        return AuthFragment.newInstance();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_login_activity;
    }
}
