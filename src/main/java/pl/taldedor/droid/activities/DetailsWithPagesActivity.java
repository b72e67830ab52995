package pl.taldedor.droid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import pl.taldedor.droid.R;

/**
 * An item's screen with pages under its header: subclasses read the item from the intent, set up
 * the views, name the menu, and make the share intent for its share item.
 */
public abstract class DetailsWithPagesActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;

    protected abstract void readIntentExtras(Bundle savedInstanceState);

    protected abstract void setupViews();

    protected abstract int getMenuResId();

    protected abstract Intent createShareIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras(savedInstanceState);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuResId(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_item_share) {
            startActivity(Intent.createChooser(createShareIntent(), getString(R.string.action_share)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
