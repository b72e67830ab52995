/*
 * Connects the dialog's progressBar and mainList fields to views found by id in the inflated
 * layout, failing if either view is missing or of the wrong type, and sets both fields back to
 * null on unbind.
 */
package pl.taldedor.droid.dialogs;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class EntryVotersDialog_ViewBinding implements Unbinder {
  private EntryVotersDialog target;

  public EntryVotersDialog_ViewBinding(EntryVotersDialog target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.mainList = Utils.findRequiredViewAsType(source, R.id.mainList, "field 'mainList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EntryVotersDialog target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.mainList = null;
  }
}
