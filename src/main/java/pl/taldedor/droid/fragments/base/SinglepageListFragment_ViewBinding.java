/*
 * Binds mainList and formContainer from the inflated layout to the fragment's fields, failing if
 * either id is missing or has another type. unbind nulls both fields, and the target field marks
 * whether the binding is still live.
 */
package pl.taldedor.droid.fragments.base;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class SinglepageListFragment_ViewBinding implements Unbinder {
  private SinglepageListFragment target;

  public SinglepageListFragment_ViewBinding(SinglepageListFragment target, View source) {
    this.target = target;

    target.mainList = Utils.findRequiredViewAsType(source, R.id.mainList, "field 'mainList'", RecyclerView.class);
    target.formContainer = Utils.findRequiredViewAsType(source, R.id.formContainer, "field 'formContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SinglepageListFragment target = this.target;
    // A second unbind finds target already null and throws; subclasses call this after clearing
    // their own fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainList = null;
    target.formContainer = null;
  }
}
