/*
 * Shows the hits screen as two tabs in a TabsActivity pager, hits and popular links. onCreate
 * calls RateActivity.launch, and on a fresh start it hands this activity to the hits fragment. On
 * resume it marks its entry in the shared menu.
 */
package pl.taldedor.droid.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import lib.core.common.adapters.TabsPagerAdapter;
import lib.core.common.features.links.popular.PopularLinksFragment;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.HitsFragment;

public class HitsActivity extends TabsActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, HitsActivity.class));
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        //nothing to do here
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        // HitsFragment must stay at index 0, because onCreate fetches the fragment at that
        // position and casts it.
        adapter.addFragment(HitsFragment.newInstance(), getString(R.string.title_hits));
        adapter.addFragment(PopularLinksFragment.newInstance(), getString(R.string.title_popular));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called on every creation, including re-creations, with no saved-state check.
        RateActivity.launch(this);
        // Only on a fresh start; after re-creation the adapter's fragment at index 0 may not be
        // the instance the framework restores, so it is not touched.
        if (savedInstanceState == null) {
            ((HitsFragment) ((TabsPagerAdapter) viewPager.getAdapter()).getFragment(0)).setHost(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each tab screen passes its own number to checkMenuItem: 3 here, 2 in MyTaldedorActivity, 5
        // in NotificationsActivity.
        checkMenuItem(3);
    }
}
