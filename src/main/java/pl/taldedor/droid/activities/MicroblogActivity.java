/*
 * Builds the tabbed microblog screen and passes an image shared from another app into the pager's
 * first page. setupViewPager fills a MicroblogPagerAdapter with the hot and all entry lists, in
 * the order the settings choose, and adds an observed tab only for a logged-in session. onResume
 * hands the launching intent to handleShareIntent and then clears its action. refreshTabs later
 * adds the observed tab when only the two entry tabs exist. All three work on the inherited
 * viewPager.
 */
package pl.taldedor.droid.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import pl.taldedor.droid.R;
import pl.taldedor.droid.adapters.MicroblogPagerAdapter;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.fragments.AllEntriesFragment;
import pl.taldedor.droid.fragments.HotEntriesFragment;
import pl.taldedor.droid.fragments.ObservedFragment;
import pl.taldedor.droid.fragments.ShareImageFragment;

public class MicroblogActivity extends BaseActivity {

    /**
     * Uses a plain explicit intent with no action, so a screen opened this way never triggers the
     * share handling in onResume.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MicroblogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectNavigationItem(1);
        // Before an adapter is set, getAdapter returns null and the instanceof test is false, so
        // no share is handled yet.
        if (viewPager.getAdapter() instanceof MicroblogPagerAdapter) {
            handleShareIntent(getIntent(), (MicroblogPagerAdapter) viewPager.getAdapter());
            // Clearing the action makes the share one-shot; without it, every later resume would
            // attach the same image again.
            getIntent().setAction(null);
        }
    }

    /**
     * Acts only on ACTION_SEND with a MIME type starting with "image/". For example, "image/png"
     * passes, while "text/plain" or a null type is skipped. The image is dropped when EXTRA_STREAM
     * holds no Uri or when page 0 is not a ShareImageFragment.
     */
    protected void handleShareIntent(Intent intent, MicroblogPagerAdapter microblogPagerAdapter) {
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null
                && intent.getType().startsWith("image/")) {

            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            if (imageUri != null && microblogPagerAdapter.getItem(0) instanceof ShareImageFragment) {
                ((ShareImageFragment) microblogPagerAdapter.getItem(0)).attachImage(imageUri);
            }
        }
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        MicroblogPagerAdapter adapter = new MicroblogPagerAdapter(getSupportFragmentManager());

        // The adapter ends with two tabs for a logged-out session and three for a logged-in one;
        // refreshTabs relies on that count.
        if (TaldedorApplication.getSettings().isHotEntriesFirst()) {
            adapter.addFragment(HotEntriesFragment.newInstance(), getString(R.string.hot_entries));
            adapter.addFragment(AllEntriesFragment.newInstance(), getString(R.string.all_entries));
        } else {
            adapter.addFragment(AllEntriesFragment.newInstance(), getString(R.string.all_entries));
            adapter.addFragment(HotEntriesFragment.newInstance(), getString(R.string.hot_entries));
        }
        if (TaldedorApplication.getSession().isLoggedIn()) {
            adapter.addFragment(ObservedFragment.newInstance(), getString(R.string.observed));
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    void refreshTabs() {
        super.refreshTabs();
        // A count of 2 means the observed tab is missing, so it is appended. With three tabs
        // nothing happens, which keeps it from being added twice.
        if (viewPager.getAdapter().getCount() == 2 && viewPager.getAdapter() instanceof MicroblogPagerAdapter) {
            ((MicroblogPagerAdapter ) viewPager.getAdapter()).addFragment(ObservedFragment.newInstance(), getString(R.string.observed));
            viewPager.getAdapter().notifyDataSetChanged();
            // Re-linking the tab layout rebuilds the tab strip, so the new page also gets a tab.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

}
