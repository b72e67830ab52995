/*
 * Provides a base for detail screens built around a ViewPager. onCreate runs a fixed sequence:
 * read arguments, build and bind the views, then let the subclass fill the pager. On each resume
 * it refreshes every BaseFragment the fragment manager holds. Activity results are forwarded to
 * those fragments, and the home arrow acts like back.
 */
package pl.taldedor.droid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import lib.core.common.utils.ActivityResultDispatcher;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.base.BaseFragment;

public abstract class DetailsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.viewpager)
    protected ViewPager viewPager;

    protected abstract void setupViewPager(ViewPager viewPager);

    /**
     * Receives savedInstanceState, which is null on a fresh launch, so implementations must also
     * look at the intent extras.
     */
    protected abstract void readArguments(Bundle savedInstanceState);

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.dispatch(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come first because subclasses use them in initViews and setupViewPager;
        // initViews must bind viewPager before it is passed on.
        readArguments(savedInstanceState);
        initViews();
        setupViewPager(viewPager);
    }

    @Override
    protected void onResumeHook() {
        // Skips refreshing fragments when the activity is finishing.
        if (isFinishing()) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && fragmentManager.getFragments() != null) {
            // Only BaseFragment instances are refreshed; other fragments are left alone.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof BaseFragment) {
                    ((pl.taldedor.droid.fragments.base.BaseFragment) fragment).refresh();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Uses onBackPressed rather than finish, so back handling also applies to the up
            // arrow.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPauseHook() {
    }

    /**
     * Overridable, for example for a different layout; an override must still bind toolbar and
     * viewPager before setupViewPager runs.
     */
    protected void initViews() {
        setContentView(R.layout.activity_details);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
