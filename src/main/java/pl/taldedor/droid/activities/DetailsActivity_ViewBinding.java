/*
 * Binds DetailsActivity's toolbar and viewPager fields to the views with ids R.id.toolbar and
 * R.id.viewpager, and clears them on unbind. Both lookups are required, so a layout missing either
 * id fails when binding instead of leaving a null field. Unbinding twice throws
 * IllegalStateException.
 */
package pl.taldedor.droid.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class DetailsActivity_ViewBinding implements Unbinder {
  private DetailsActivity target;

  public DetailsActivity_ViewBinding(DetailsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call hits the check above.
    this.target = null;

    target.toolbar = null;
    target.viewPager = null;
  }
}
