/*
 * Shows a user's profile as two tabs, the user's entries and links, each a list fragment given an
 * API path built from the login. start passes the login as "key_login". TabsActivity.onCreate
 * calls initArguments before setupViewPager, so login is set when the paths are built.
 */
package pl.taldedor.droid.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import core.app.lib.feature.entries.fragment.BaseEntriesFragment;
import lib.core.common.adapters.TabsPagerAdapter;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.lists.links.LinksFragment;

/**
 * A user's profile: the entries they wrote and the links they added.
 */
public class ProfileActivity extends TabsActivity {
    private String login;

    public static void start(Context context, String login) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("key_login", login);
        context.startActivity(intent);
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        login = getIntent().getStringExtra("key_login");
        // The login alone is the screen title.
        setTitle(login);
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        // The paths are "user/" + login + "/entries" and "user/" + login + "/links", e.g. login
        // "abc" gives "user/abc/entries" and "user/abc/links".
        adapter.addFragment(BaseEntriesFragment.newInstance("user/" + login + "/entries"), getString(R.string.profile_entries));
        adapter.addFragment(LinksFragment.newInstance("user/" + login + "/links"), getString(R.string.profile_links));
        viewPager.setAdapter(adapter);
    }
}
