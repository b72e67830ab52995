/*
 * Finds a related row's plus and minus buttons by ID, stores them on the holder and clears both on
 * unbind, which may run once per instance.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class RelatedViewHolder_ViewBinding implements Unbinder {
  private RelatedViewHolder target;

  public RelatedViewHolder_ViewBinding(RelatedViewHolder target, View source) {
    this.target = target;

    // Each lookup throws naming its field when the ID is missing.
    target.plusBtn = Utils.findRequiredView(source, R.id.plusBtn, "field 'plusBtn'");
    target.minusBtn = Utils.findRequiredView(source, R.id.minusBtn, "field 'minusBtn'");
  }

  @Override
  public void unbind() {
    RelatedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.plusBtn = null;
    target.minusBtn = null;
  }
}
