/*
 * Shows profile editing as four tabs in fixed order: general settings, avatar, background and
 * password. No intent arguments are read. The visit is tracked only on a fresh creation, not when
 * the activity is rebuilt from saved state.
 */
package pl.taldedor.droid.app.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import lib.core.common.adapters.TabsPagerAdapter;
import lib.core.common.services.VisitTracker;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.TabsActivity;
import pl.taldedor.droid.app.profile.fragment.ProfileAvatarFragment;
import pl.taldedor.droid.app.profile.fragment.ProfileBackgroundFragment;
import pl.taldedor.droid.app.profile.fragment.ProfileEditFragment;
import pl.taldedor.droid.app.profile.fragment.ProfilePasswordFragment;

public class ProfileEditActivity extends TabsActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ProfileEditActivity.class));
    }

    @Override
    protected void initArguments(Bundle savedState) {

    }

    @Override
    protected void setupViewPager(androidx.viewpager.widget.ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(ProfileEditFragment.newInstance(), getString(R.string.profile_settings));
        // The other three fragments are created through their Companion objects instead of a
        // static factory method.
        adapter.addFragment(ProfileAvatarFragment.Companion.newInstance(), getString(R.string.profile_avatar));
        adapter.addFragment(ProfileBackgroundFragment.Companion.newInstance(), getString(R.string.profile_background));
        adapter.addFragment(ProfilePasswordFragment.Companion.newInstance(), getString(R.string.profile_password));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is non-null after recreation, for example on rotation, so each
        // opening counts as one visit.
        if (savedInstanceState == null) {
            VisitTracker.track(this);
        }
    }
}
