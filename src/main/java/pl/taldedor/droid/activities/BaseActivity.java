package pl.taldedor.droid.activities;

import androidx.appcompat.app.AppCompatActivity;

import pl.taldedor.droid.application.TaldedorApplication;

/**
 * Base of the older screens: lifecycle hooks for subclasses, the screen view for analytics on each
 * resume, the observed tab once a user is signed in, and back handling through closeOnBack.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The navigation item this screen stands for, as the subclasses number them. */
    protected int checkedMenuItem = -1;

    @Override
    protected void onStart() {
        super.onStart();
        onStartHook();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
        trackScreen();
        if (TaldedorApplication.getSession().isLoggedIn()) {
            addObservedTab();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseHook();
    }

    @Override
    public void onBackPressed() {
        closeOnBack();
    }

    protected void onStartHook() {
    }

    protected void onResumeHook() {
    }

    protected void onPauseHook() {
    }

    protected void trackScreen() {
    }

    /** Adds the tab of observed content to a tab screen that lacks it. */
    protected void addObservedTab() {
    }

    protected void showProgress() {
    }

    protected void closeOnBack() {
        super.onBackPressed();
    }

    protected void checkMenuItem(int position) {
        checkedMenuItem = position;
    }
}
