/*
 * Looks up the text view of a conversation row and stores it on the holder, then clears it again
 * on unbind, which may run once per instance.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class ConversationViewHolder_ViewBinding implements Unbinder {
  private ConversationViewHolder target;

  public ConversationViewHolder_ViewBinding(ConversationViewHolder target, View source) {
    this.target = target;

    // Throws if the layout lacks textContent or that view is not a TextView, naming the field in
    // the message.
    target.textContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'textContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ConversationViewHolder target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching the holder
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textContent = null;
  }
}
