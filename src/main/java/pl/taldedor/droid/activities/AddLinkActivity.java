/*
 * Hosts the add-link screen in the back-arrow shell inherited from BaseBackActivity. Callers
 * launch it with or without a "url" extra, and createFragment turns that extra into the fragment
 * variant. It also reports the screen to Analytics and records a visit once per fresh launch.
 */
package pl.taldedor.droid.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import lib.core.common.services.Analytics;
import lib.core.common.services.VisitTracker;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.AddLinkFragment;

public class AddLinkActivity extends BaseBackActivity {

    public static void startAddLink(Activity activity) {
        Intent intent = new Intent(activity, AddLinkActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The url travels as the "url" extra, which createFragment later reads back from the same
     * intent.
     */
    public static void startAddLinkWithUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, AddLinkActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void trackScreen() {
        Analytics.logScreen(this, "Dodaj Znalezisko");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh launch rather than a re-creation, for example after
        // rotation, so a visit is counted once per real opening.
        if (savedInstanceState == null) {
            VisitTracker.track(this);
        }
    }

    @Override
    protected Fragment createFragment() {
        // hasExtra checks only that the key exists, so an intent with "url" mapped to null still
        // takes the with-url branch and passes null on.
        if (getIntent().hasExtra("url")) {
            return AddLinkFragment.newInstanceWithUrl(getIntent().getStringExtra("url"));
        } else {
            return AddLinkFragment.newInstance();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_add_link;
    }

}
