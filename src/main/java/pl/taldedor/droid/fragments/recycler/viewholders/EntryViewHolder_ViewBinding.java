/*
 * Resolves the fourteen views of an entry row by ID onto the holder's public fields and nulls the
 * same fields on unbind, so the holder drops its references to the row. Three lookups also check
 * the view's type, and all of them require the view to exist.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;
import pl.taldedor.droid.widgets.VoteView;

public class EntryViewHolder_ViewBinding implements Unbinder {
  private EntryViewHolder target;

  public EntryViewHolder_ViewBinding(EntryViewHolder target, View source) {
    this.target = target;

    // Typed lookups cast the found view and throw an IllegalStateException naming the field, such
    // as field 'textContent', when the type does not match.
    target.textContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'textContent'", TextView.class);
    // Untyped lookups only require presence; a layout without favBtn fails here, before any later
    // field is assigned.
    target.favBtn = Utils.findRequiredView(source, R.id.favBtn, "field 'favBtn'");
    target.plusBtn = Utils.findRequiredView(source, R.id.plusBtn, "field 'plusBtn'");
    target.replyBtn = Utils.findRequiredView(source, R.id.replyBtn, "field 'replyBtn'");
    target.quoteBtn = Utils.findRequiredView(source, R.id.quoteBtn, "field 'quoteBtn'");
    target.deleteBtn = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
    target.editBtn = Utils.findRequiredView(source, R.id.editBtn, "field 'editBtn'");
    target.reportBtn = Utils.findRequiredView(source, R.id.reportBtn, "field 'reportBtn'");
    target.voteCount = Utils.findRequiredViewAsType(source, R.id.voteCount, "field 'voteCount'", VoteView.class);
    target.userActions = Utils.findRequiredView(source, R.id.userActions, "field 'userActions'");
    target.avatar = Utils.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.login = Utils.findRequiredView(source, R.id.login, "field 'login'");
    target.infoContainer = Utils.findRequiredView(source, R.id.infoContainer, "field 'infoContainer'");
    target.surveyContainer = Utils.findRequiredViewAsType(source, R.id.surveyContainer, "field 'surveyContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EntryViewHolder target = this.target;
    // A second unbind call hits this check because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textContent = null;
    target.favBtn = null;
    target.plusBtn = null;
    target.replyBtn = null;
    target.quoteBtn = null;
    target.deleteBtn = null;
    target.editBtn = null;
    target.reportBtn = null;
    target.voteCount = null;
    target.userActions = null;
    target.avatar = null;
    target.login = null;
    target.infoContainer = null;
    target.surveyContainer = null;
  }
}
