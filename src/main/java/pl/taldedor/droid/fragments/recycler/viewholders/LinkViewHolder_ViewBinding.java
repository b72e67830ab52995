/*
 * Finds a link row's preview image and first tag view by ID, stores them on the holder and clears
 * both on unbind, which may run once.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class LinkViewHolder_ViewBinding implements Unbinder {
  private LinkViewHolder target;

  public LinkViewHolder_ViewBinding(LinkViewHolder target, View source) {
    this.target = target;

    // Throws if previewImage is missing or not an ImageView, naming the field.
    target.previewImage = Utils.findRequiredViewAsType(source, R.id.previewImage, "field 'previewImage'", ImageView.class);
    target.firstTag = Utils.findRequiredView(source, R.id.first_tag, "field 'firstTag'");
  }

  @Override
  public void unbind() {
    LinkViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewImage = null;
    target.firstTag = null;
  }
}
