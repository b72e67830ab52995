/*
 * Assigns TabsActivity's pager and tab layout from the given view, failing when either id is
 * missing or of the wrong type; unbind clears both fields again.
 */
package pl.taldedor.droid.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import pl.taldedor.droid.R;

public class TabsActivity_ViewBinding implements Unbinder {
  private TabsActivity target;

  public TabsActivity_ViewBinding(TabsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is absent or not of the given class, naming the
    // field in its message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    TabsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind hits the check above
    // and throws.
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
