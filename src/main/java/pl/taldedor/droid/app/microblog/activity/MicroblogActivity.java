/*
 * Builds the microblog screen as a tab pager of entry lists and routes launch extras into its
 * first tab. setupViewPager orders the hot and all-entries tabs by a cached preference, hands a
 * draft body from the intent only to whichever tab comes first, and adds an observed tab only for
 * a logged-in session. addObservedTab appends that tab later if the pager still has two tabs.
 * onCreate runs the startup check and, on a fresh start, initialises a first-tab
 * HotEntriesFragment. onResume selects a menu item and passes an image shared through ACTION_SEND
 * to the first tab.
 */
package pl.taldedor.droid.app.microblog.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import lib.core.common.adapters.TabsPagerAdapter;
import core.app.lib.feature.entries.fragment.AllEntriesFragment;
import core.app.lib.feature.entries.fragment.BaseEntriesFragment;
import core.app.lib.feature.entries.fragment.ObservedEntriesFragment;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.TabsActivity;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.fragments.HotEntriesFragment;
import pl.taldedor.droid.tools.StartupChecker;

public class MicroblogActivity extends TabsActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MicroblogActivity.class));
    }

    public static void startWithBody(Context context, String entryBody) {
        Intent intent = new Intent(context, MicroblogActivity.class);
        intent.putExtra("new_entry_body", entryBody);
        context.startActivity(intent);
    }

    @Override
    protected void setupViewPager(androidx.viewpager.widget.ViewPager viewPager) {
        // body stays null without the "new_entry_body" extra, which selects the plain newInstance
        // factories below.
        String body = null;
        if (getIntent().hasExtra("new_entry_body")) {
            body = getIntent().getStringExtra("new_entry_body");
        }
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        // Example: with hot entries as default and a logged-in user the tabs are hot (with body),
        // all, observed; otherwise they are all (with body), hot, observed.
        if (TaldedorApplication.getCache().isHotEntriesDefault()) {
            if (body == null) {
                adapter.addFragment(HotEntriesFragment.newInstance(), getString(R.string.hot_entries));
            } else {
                adapter.addFragment(HotEntriesFragment.newInstanceWithBody(body), getString(R.string.hot_entries));
            }
            adapter.addFragment(AllEntriesFragment.newInstance(), getString(R.string.all_entries));
        } else {
            if (body == null) {
                adapter.addFragment(AllEntriesFragment.newInstance(), getString(R.string.all_entries));
            } else {
                adapter.addFragment(AllEntriesFragment.newInstanceWithBody(body), getString(R.string.all_entries));
            }
            adapter.addFragment(HotEntriesFragment.newInstance(), getString(R.string.hot_entries));
        }
        if (TaldedorApplication.getSession().isLoggedIn()) {
            adapter.addFragment(ObservedEntriesFragment.newInstance(), getString(R.string.observed));
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Acts only on ACTION_SEND intents whose type starts with "image/", such as "image/png";
     * nothing happens when EXTRA_STREAM holds no Uri or the first tab is not a
     * BaseEntriesFragment.
     */
    protected void handleSharedImage(Intent intent, TabsPagerAdapter adapter) {
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            String type = intent.getType();
            if (type != null && type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null && adapter.getFragment(0) instanceof BaseEntriesFragment) {
                    ((BaseEntriesFragment) adapter.getFragment(0)).attachImage(imageUri);
                }
            }
        }
    }

    @Override
    protected void addObservedTab() {
        super.addObservedTab();
        // A count of two means the observed tab is absent, so it is never added twice;
        // notifyDataSetChanged and setupWithViewPager then refresh the pager and rebuild the tab
        // strip to show it.
        if (viewPager.getAdapter().getCount() == 2 && viewPager.getAdapter() instanceof TabsPagerAdapter) {
            ((TabsPagerAdapter) viewPager.getAdapter()).addFragment(ObservedEntriesFragment.newInstance(), getString(R.string.observed));
            viewPager.getAdapter().notifyDataSetChanged();
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StartupChecker(this).check();
        // Skipped when restoring from saved state, so initWithActivity runs only on a fresh start.
        if (savedInstanceState == null) {
            Fragment current = ((TabsPagerAdapter) viewPager.getAdapter()).getFragment(0);
            if (current instanceof HotEntriesFragment) {
                ((HotEntriesFragment) current).initWithActivity(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks item 0 or 1 from the cached preference on every resume.
        checkMenuItem(TaldedorApplication.getCache().isFirstMenuItemDefault() ? 0 : 1);
        if (viewPager.getAdapter() instanceof TabsPagerAdapter) {
            // Runs on every resume with the launching intent. The shared image is removed from it
            // once handled, so it is offered only once.
            handleSharedImage(getIntent(), (TabsPagerAdapter) viewPager.getAdapter());
            getIntent().removeExtra(Intent.EXTRA_STREAM);
        }
    }
}
