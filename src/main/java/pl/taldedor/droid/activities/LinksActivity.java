/*
 * Top-level link list screen: a pager with home page and upcoming tabs, plus an observed tab for
 * logged-in users. onCreate may show the rating prompt through RateActivity.showIfNeeded, and
 * onResume marks navigation item 0 as checked. onLoggedIn adds the observed tab when the user logs
 * in while the pager shows only the two public tabs.
 */
package pl.taldedor.droid.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import pl.taldedor.droid.R;
import pl.taldedor.droid.adapters.MicroblogPagerAdapter;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.fragments.HomePageFragment;
import pl.taldedor.droid.fragments.ObservedFragment2;
import pl.taldedor.droid.fragments.UpcomingFragment;

public class LinksActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LinksActivity.class));
    }

    /**
     * The screen takes no arguments, so there is nothing to read.
     */
    @Override
    protected void readArguments(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RateActivity.showIfNeeded(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen re-marks this item.
        setCheckedNavigationItem(0);
    }

    @Override
    protected void setupPager(ViewPager viewPager) {
        MicroblogPagerAdapter adapter = new MicroblogPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(HomePageFragment.newInstance(), getString(R.string.home_page));
        adapter.addFragment(UpcomingFragment.newInstance(), getString(R.string.upcoming));
        if (TaldedorApplication.getSession().isLoggedIn()) {
            adapter.addFragment(ObservedFragment2.newInstance(), getString(R.string.observed));
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    void onLoggedIn() {
        super.onLoggedIn();
        // the observed tab is only available to logged-in users
        if (viewPager.getAdapter().getCount() == 2
                && viewPager.getAdapter() instanceof MicroblogPagerAdapter) {
            ((MicroblogPagerAdapter) viewPager.getAdapter()).addFragment(ObservedFragment2.newInstance(), getString(R.string.observed));
            // The count check of 2 keeps a repeated login from adding a second observed tab. After
            // the adapter is notified, setupWithViewPager rebuilds the tabs so the new third tab
            // appears.
            viewPager.getAdapter().notifyDataSetChanged();
            tabLayout.setupWithViewPager(viewPager);
        }
    }

}
