/*
 * Binds BaseBackActivity's toolbar field to the R.id.toolbar view found in the given root, and
 * clears it again on unbind. The view lookup is required, so a layout without that id fails at
 * bind time rather than leaving the field null.
 */
package pl.taldedor.droid.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class BaseBackActivity_ViewBinding implements Unbinder {
  private BaseBackActivity target;

  public BaseBackActivity_ViewBinding(BaseBackActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BaseBackActivity target = this.target;
    // Unbinding a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
