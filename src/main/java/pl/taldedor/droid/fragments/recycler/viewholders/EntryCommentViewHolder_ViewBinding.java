/*
 * Resolves the thirteen views of an entry-comment row by ID and assigns them to the holder's
 * public fields, then nulls those same fields on unbind so the holder no longer references the
 * row's views. Each lookup requires its view to be present.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;
import pl.taldedor.droid.widgets.VoteView;

public class EntryCommentViewHolder_ViewBinding implements Unbinder {
  private EntryCommentViewHolder target;

  public EntryCommentViewHolder_ViewBinding(EntryCommentViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException naming the field when the ID is absent
    // from the source view, so a layout missing any of these views fails at construction.
    target.contentHidden = Utils.findRequiredView(source, R.id.contentHidden, "field 'contentHidden'");
    target.embedView = Utils.findRequiredView(source, R.id.embedView, "field 'embedView'");
    // The typed lookup also casts, failing if textContent is not a TextView.
    target.textContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'textContent'", TextView.class);
    target.plusBtn = Utils.findRequiredView(source, R.id.plusBtn, "field 'plusBtn'");
    target.quoteBtn = Utils.findRequiredView(source, R.id.quoteBtn, "field 'quoteBtn'");
    target.replyBtn = Utils.findRequiredView(source, R.id.replyBtn, "field 'replyBtn'");
    target.deleteBtn = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
    target.editBtn = Utils.findRequiredView(source, R.id.editBtn, "field 'editBtn'");
    target.reportBtn = Utils.findRequiredView(source, R.id.reportBtn, "field 'reportBtn'");
    target.voteCount = Utils.findRequiredViewAsType(source, R.id.voteCount, "field 'voteCount'", VoteView.class);
    target.userActions = Utils.findRequiredView(source, R.id.userActions, "field 'userActions'");
    target.avatar = Utils.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.login = Utils.findRequiredView(source, R.id.login, "field 'login'");
  }

  @Override
  public void unbind() {
    EntryCommentViewHolder target = this.target;
    // Reading and clearing target before the fields means a repeated unbind throws rather than
    // nulling an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentHidden = null;
    target.embedView = null;
    target.textContent = null;
    target.plusBtn = null;
    target.quoteBtn = null;
    target.replyBtn = null;
    target.deleteBtn = null;
    target.editBtn = null;
    target.reportBtn = null;
    target.voteCount = null;
    target.userActions = null;
    target.avatar = null;
    target.login = null;
  }
}
