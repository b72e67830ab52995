/*
 * Shows the entries with one tag on a single tab. start passes the tag as "key_tag". initArguments
 * reads it and titles the screen with a "#" before it, and setupViewPager builds the tab from the
 * path "tag/" + tag.
 */
package pl.taldedor.droid.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import core.app.lib.feature.entries.fragment.BaseEntriesFragment;
import lib.core.common.adapters.TabsPagerAdapter;

import pl.taldedor.droid.R;

/**
 * The entries with a tag.
 */
public class TagActivity extends TabsActivity {
    private String tag;

    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, TagActivity.class);
        intent.putExtra("key_tag", tag);
        context.startActivity(intent);
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        tag = getIntent().getStringExtra("key_tag");
        setTitle("#" + tag);
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        // e.g. tag "android" gives the path "tag/android" and the title "#android".
        adapter.addFragment(BaseEntriesFragment.newInstance("tag/" + tag), getString(R.string.all_entries));
        viewPager.setAdapter(adapter);
    }
}
