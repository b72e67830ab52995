package pl.taldedor.droid.app.links.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.client.core.ui.links.fragments.HomePageFragment;
import app.client.core.ui.links.fragments.ObservedFragment;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.AddLinkActivity;
import pl.taldedor.droid.activities.HostInterfaces;
import pl.taldedor.droid.activities.RateActivity;
import pl.taldedor.droid.activities.TabsActivity;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.fragments.UpcomingFragment;
import pl.taldedor.droid.tools.StartupChecker;
import lib.core.common.adapters.TabsPagerAdapter;

/**
 * Main screen with home and upcoming tabs, plus an observed tab for logged-in users.
 */
public class LinksActivity extends TabsActivity implements HostInterfaces.FabHost {

    @BindView(R.id.addButton)
    protected FloatingActionButton floatingActionButton;

    public static void start(Context context) {
        Intent i = new Intent(context, LinksActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void setupViewPager(androidx.viewpager.widget.ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(HomePageFragment.newInstance(), getString(R.string.home_page));
        adapter.addFragment(UpcomingFragment.newInstance(), getString(R.string.upcoming));
        // Decided once when the pager is built. addObservedTab adds the tab after a later login.
        if (TaldedorApplication.getSession().isLoggedIn()) {
            adapter.addFragment(ObservedFragment.newInstance(), getString(R.string.observed));
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Nothing is restored here on purpose.
     */
    @Override
    protected void initArguments(Bundle savedState) {
        // intentionally empty
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_links;
    }

    @Override
    public FloatingActionButton getActionButton() {
        return floatingActionButton;
    }

    /**
     * A count of 2 means the observed tab is missing, as for a guest who has since logged in. It
     * is appended, the adapter is told of the change, and the tab strip is rebuilt from the pager so
     * the third tab appears.
     */
    @Override
    protected void addObservedTab() {
        super.addObservedTab();
        androidx.viewpager.widget.PagerAdapter pagerAdapter = viewPager.getAdapter();
        int pagerAdapterCount = pagerAdapter.getCount();
        if (pagerAdapterCount == 2 && pagerAdapter instanceof TabsPagerAdapter) {
            // if observed tab missing, add it
            TabsPagerAdapter adapter = (TabsPagerAdapter) pagerAdapter;
            adapter.addFragment(ObservedFragment.newInstance(), getString(R.string.observed));
            pagerAdapter.notifyDataSetChanged();
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @OnClick(R.id.addButton)
    public void onAddButtonClick(FloatingActionButton fab) {
        AddLinkActivity.startAddLink(this);
    }

    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        // Both run on every creation, including recreation after a configuration change.
        RateActivity.launch(this);
        new StartupChecker(this).check();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selects index 1 (upcoming) when the cache marks upcoming as the start page, otherwise 0
        // (home).
        checkMenuItem(TaldedorApplication.getCache().isUpcomingStartPage() ? 1 : 0);
    }
}
