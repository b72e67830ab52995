/*
 * Resolves the fifteen views of a link-comment row by ID onto the holder and nulls them again on
 * unbind, which may be called only once per instance.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;
import pl.taldedor.droid.widgets.LinkComentVoteView;

public class LinkCommentViewHolder_ViewBinding implements Unbinder {
  private LinkCommentViewHolder target;

  public LinkCommentViewHolder_ViewBinding(LinkCommentViewHolder target, View source) {
    this.target = target;

    // Lookups run in field order and each throws an IllegalStateException naming its field when
    // the ID is missing, so a failure leaves the earlier fields already assigned on the target.
    target.contentHidden = Utils.findRequiredView(source, R.id.contentHidden, "field 'contentHidden'");
    target.embedView = Utils.findRequiredView(source, R.id.embedView, "field 'embedView'");
    // Besides presence, this lookup checks that the view is a TextView before assigning it.
    target.textContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'textContent'", TextView.class);
    target.favBtn = Utils.findRequiredView(source, R.id.favBtn, "field 'favBtn'");
    target.plusBtn = Utils.findRequiredView(source, R.id.plusBtn, "field 'plusBtn'");
    target.minusBtn = Utils.findRequiredView(source, R.id.minusBtn, "field 'minusBtn'");
    target.replyBtn = Utils.findRequiredView(source, R.id.replyBtn, "field 'replyBtn'");
    target.quoteBtn = Utils.findRequiredView(source, R.id.quoteBtn, "field 'quoteBtn'");
    target.deleteBtn = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
    target.editBtn = Utils.findRequiredView(source, R.id.editBtn, "field 'editBtn'");
    target.reportBtn = Utils.findRequiredView(source, R.id.reportBtn, "field 'reportBtn'");
    // The view must be a LinkComentVoteView; any other widget under voteCount fails the typed
    // lookup.
    target.voteCount = Utils.findRequiredViewAsType(source, R.id.voteCount, "field 'voteCount'", LinkComentVoteView.class);
    target.userActions = Utils.findRequiredView(source, R.id.userActions, "field 'userActions'");
    target.avatar = Utils.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.login = Utils.findRequiredView(source, R.id.login, "field 'login'");
  }

  @Override
  public void unbind() {
    LinkCommentViewHolder target = this.target;
    // Guard against a second unbind: target is cleared on the first call, before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the holder's references to this row's views once unbound.
    target.contentHidden = null;
    target.embedView = null;
    target.textContent = null;
    target.favBtn = null;
    target.plusBtn = null;
    target.minusBtn = null;
    target.replyBtn = null;
    target.quoteBtn = null;
    target.deleteBtn = null;
    target.editBtn = null;
    target.reportBtn = null;
    target.voteCount = null;
    target.userActions = null;
    target.avatar = null;
    target.login = null;
  }
}
