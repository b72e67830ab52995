/*
 * Finds the retry button in an error row and stores it on the holder, then clears it on unbind; a
 * missing retryBtn ID makes construction throw.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class ErrorViewHolder_ViewBinding implements Unbinder {
  private ErrorViewHolder target;

  public ErrorViewHolder_ViewBinding(ErrorViewHolder target, View source) {
    this.target = target;

    target.retryBtn = Utils.findRequiredView(source, R.id.retryBtn, "field 'retryBtn'");
  }

  @Override
  public void unbind() {
    ErrorViewHolder target = this.target;
    // Repeated unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retryBtn = null;
  }
}
