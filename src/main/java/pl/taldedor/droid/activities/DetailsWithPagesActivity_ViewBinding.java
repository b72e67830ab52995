/*
 * Binds the toolbar, viewPager and tabLayout fields of a DetailsWithPagesActivity to the views
 * with ids R.id.toolbar, R.id.viewpager and R.id.tabs, and nulls them again on unbind. Each lookup
 * is required and checked against the expected type, so a missing or mismatched view fails at bind
 * time. A second unbind throws, because target is cleared first.
 */
package pl.taldedor.droid.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import pl.taldedor.droid.R;

public class DetailsWithPagesActivity_ViewBinding implements Unbinder {
  private DetailsWithPagesActivity target;

  public DetailsWithPagesActivity_ViewBinding(DetailsWithPagesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // The tab strip uses the Material TabLayout type, so the R.id.tabs view must be one.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    DetailsWithPagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewPager = null;
    target.tabLayout = null;
  }
}
