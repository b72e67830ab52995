/*
 * Base for tabbed screens. onCreate inflates the layout, binds the pager and tab views with
 * ButterKnife, makes the toolbar the action bar with an up arrow, then calls initArguments and
 * setupViewPager in that order and links the tabs to the pager. Subclasses must fill the pager in
 * setupViewPager; initArguments may be left empty. The up arrow finishes the screen.
 */
package pl.taldedor.droid.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import pl.taldedor.droid.R;

/**
 * An older screen of tabs under a toolbar: subclasses read their arguments and fill the pager.
 */
public abstract class TabsActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    protected ViewPager viewPager;

    @BindView(R.id.tabs)
    protected TabLayout tabLayout;

    /**
     * Runs before setupViewPager, so subclasses can read the extras their tabs need.
     */
    protected void initArguments(Bundle savedInstanceState) {
    }

    protected abstract void setupViewPager(ViewPager viewPager);

    /**
     * A subclass may return another layout, which must still hold the viewpager, tabs and toolbar
     * ids.
     */
    protected int getLayoutResId() {
        return R.layout.activity_tabs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Binding must follow setContentView, since it looks the views up in the inflated layout.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initArguments(savedInstanceState);
        setupViewPager(viewPager);
        // Runs after the pager has its adapter, so the tabs take their titles from it.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
