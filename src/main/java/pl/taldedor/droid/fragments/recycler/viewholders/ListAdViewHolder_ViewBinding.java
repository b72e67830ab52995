/*
 * Finds an ad row's container by ID as a LinearLayout, stores it on the holder and clears it on
 * unbind.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class ListAdViewHolder_ViewBinding implements Unbinder {
  private ListAdViewHolder target;

  public ListAdViewHolder_ViewBinding(ListAdViewHolder target, View source) {
    this.target = target;

    // Throws naming the field if container is missing or not a LinearLayout.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ListAdViewHolder target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
