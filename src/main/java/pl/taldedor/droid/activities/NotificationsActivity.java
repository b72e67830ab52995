/*
 * Shows notifications in three tabs, other, tag and all, optionally opening on a tab chosen by the
 * caller. startWithTab puts the index in "key_tab", and initArguments copies it into initialTab on
 * a fresh launch. onCreate then selects that tab. The mark-as-read menu action is sent to
 * whichever tab is visible, if that fragment supports it.
 */
package pl.taldedor.droid.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import lib.core.common.adapters.TabsPagerAdapter;
import lib.core.common.services.VisitTracker;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.AllNotificationsFragment;
import pl.taldedor.droid.fragments.OtherNotificationsFragment;
import pl.taldedor.droid.fragments.TagNotificationsFragment;
import pl.taldedor.droid.fragments.interfaces.MarkAsReadable;

public class NotificationsActivity extends TabsActivity {

    /**
     * Defaults to 0, the first tab, which holds other notifications.
     */
    private int initialTab;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationsActivity.class));
    }

    /**
     * tab is a pager index in the order setupViewPager adds pages: 0 is other, 1 is tags, 2 is
     * all.
     */
    public static void startWithTab(Context context, int tab) {
        Intent intent = new Intent(context, NotificationsActivity.class);
        intent.putExtra("key_tab", tab);
        context.startActivity(intent);
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // The extra is read only on a fresh launch; otherwise initialTab keeps its default 0.
        if (savedInstanceState == null) {
            if (getIntent().hasExtra("key_tab")) {
                this.initialTab = getIntent().getIntExtra("key_tab", 0);
            }
        }
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        final TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(OtherNotificationsFragment.newInstance(), getString(R.string.notifications_other));
        adapter.addFragment(TagNotificationsFragment.newInstance(), getString(R.string.notifications_tags));
        adapter.addFragment(AllNotificationsFragment.newInstance(), getString(R.string.notifications_all));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            VisitTracker.track(this);
        }
        // For example, startWithTab(context, 1) lands on the tag notifications tab; without the
        // extra this selects index 0.
        viewPager.setCurrentItem(initialTab);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mark_as_read, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_mark_as_read:
                // The adapter is checked first, so only a TabsPagerAdapter is asked for the
                // current page.
                if (viewPager.getAdapter() instanceof TabsPagerAdapter) {
                    // Only a visible fragment implementing MarkAsReadable is told to mark all as
                    // read; either way the action counts as handled.
                    if (((TabsPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem()) instanceof MarkAsReadable) {
                        ((MarkAsReadable) ((TabsPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem())).markAllAsRead();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkMenuItem(5);
    }
}
