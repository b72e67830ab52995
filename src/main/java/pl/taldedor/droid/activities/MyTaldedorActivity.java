/*
 * Shows the user's own feed area as four tabs: all entries, tags, users and the user's own tags.
 * The pager is filled in tab order and has no arguments to read. A visit is recorded once per
 * fresh launch, and each resume marks this screen's entry in the shared menu.
 */
package pl.taldedor.droid.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import lib.core.common.adapters.TabsPagerAdapter;
import lib.core.common.services.VisitTracker;

import pl.taldedor.droid.R;
import core.app.lib.feature.entries.fragment.AllEntriesFragment;
import pl.taldedor.droid.fragments.MyTagsFragment;
import pl.taldedor.droid.fragments.TagsFragment;
import pl.taldedor.droid.fragments.UsersFragment;

public class MyTaldedorActivity extends TabsActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyTaldedorActivity.class));
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        //nothing to do here
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls is the tab order shown, starting with all entries.
        final TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(AllEntriesFragment.newInstance(), getString(R.string.all));
        adapter.addFragment(TagsFragment.newInstance(), getString(R.string.tags));
        adapter.addFragment(UsersFragment.newInstance(), getString(R.string.users));
        adapter.addFragment(MyTagsFragment.newInstance(), getString(R.string.my_tags));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts a visit only when not re-created from saved state, so rotation does not record a
        // second visit.
        if (savedInstanceState == null) {
            VisitTracker.track(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only on creation, so the menu selection is set again when
        // returning from another screen.
        checkMenuItem(2);
    }
}
