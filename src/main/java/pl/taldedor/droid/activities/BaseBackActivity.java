/*
 * Provides a base for single-fragment screens with a toolbar back arrow. onCreate inflates the
 * activity_back layout, binds the toolbar field and sets the toolbar up with the subclass's title.
 * On a fresh start it then places the fragment from createFragment into R.id.content. Subclasses
 * supply the fragment and the title, and result callbacks are forwarded to the fragments.
 */
package pl.taldedor.droid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import lib.core.common.utils.ActivityResultDispatcher;

import pl.taldedor.droid.R;

public abstract class BaseBackActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Called only on a fresh start, so a new fragment is built once per launch and not on
     * re-creation.
     */
    protected abstract Fragment createFragment();

    protected abstract int getTitleResId();

    private void showInitialFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // replace rather than add, so whatever is already in R.id.content is swapped out instead
        // of stacked beneath it.
        ft.replace(R.id.content, createFragment());
        ft.commit();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the fragment manager along with the result, so fragments hosted here can receive
        // results of activities started on their behalf.
        ActivityResultDispatcher.dispatch(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here matters: the layout must exist before ButterKnife binds toolbar, and
        // setupToolbar dereferences toolbar.
        DataBindingUtil.setContentView(this, R.layout.activity_back);
        ButterKnife.bind(this);
        setupToolbar();
        // After re-creation the fragment manager restores the fragment it held, so adding another
        // one here would duplicate it.
        if (savedInstanceState == null) {
            showInitialFragment();
        }
    }

    @Override
    protected void onResumeHook() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The event still reaches super after finish, so the return value comes from the
            // parent class.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPauseHook() {
    }

    /**
     * Overridable, as PhotoViewActivity does, and must run after binding because
     * setSupportActionBar uses the toolbar field.
     */
    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getTitleResId());
    }
}
