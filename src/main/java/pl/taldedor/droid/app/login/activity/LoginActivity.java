/*
 * Hosts LoginFragment and reports to the launching activity whether sign-in succeeded. Back or the
 * home button gives result 0 (RESULT_CANCELED), and the fragment calling onLoginSuccess gives -1
 * (RESULT_OK) with an empty Intent.
 */
package pl.taldedor.droid.app.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import lib.core.common.services.Analytics;
import lib.core.common.utils.UserMessages;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.BaseBackActivity;
import pl.taldedor.droid.app.login.fragment.LoginFragment;

public class LoginActivity extends BaseBackActivity {
    /**
     * The caller's onActivityResult receives request code 10001 together with the result code set
     * here.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 10001);
    }

    @Override
    protected void closeOnBack() {
        finish();
    }

    @Override
    protected void showProgress() {
        UserMessages.showMessage(this, "loguję...");
    }

    @Override
    protected void trackScreen() {
        Analytics.logScreen(this, "Login");
    }

    /**
     * Unlike AuthActivity, backing out here clears no stored credentials; it only marks the result
     * as cancelled.
     */
    @Override
    public void onBackPressed() {
        setResult(0);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment createFragment() {
        return LoginFragment.newInstance();
    }

    /**
     * LoginFragment calls this once the server accepts a login. The Intent has no extras, so
     * callers can rely only on the result code.
     */
    public void onLoginSuccess() {
        setResult(-1, new Intent());
        finish();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_login_activity;
    }
}
