/*
 * Shows the observed entries in a TabsActivity pager holding a single tab. There are no arguments
 * to read. A visit is recorded only on a fresh launch, not when the activity is re-created from
 * saved state.
 */
package pl.taldedor.droid.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import lib.core.common.adapters.TabsPagerAdapter;
import core.app.lib.feature.entries.fragment.ObservedEntriesFragment;
import lib.core.common.services.VisitTracker;

import pl.taldedor.droid.R;

public class ObservedActivity extends TabsActivity {

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        //nothing to do here
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        // A single page whose title comes from the profile_entries string.
        final TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(ObservedEntriesFragment.newInstance(), getString(R.string.profile_entries));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            VisitTracker.track(this);
        }
    }
}
