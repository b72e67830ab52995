/*
 * Binds the refreshable list fragment's swipe layout, quick-refresh button and empty, error and
 * loading views to its fields, and wires two debounced click handlers. The parent binding runs
 * first and binds the list and form container. unbind clears this class's fields and listeners
 * before calling the parent's unbind, and calling it a second time throws.
 */
package pl.taldedor.droid.fragments.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class RefreshableSinglepageWithErrorEmptyListFragment_ViewBinding extends SinglepageListFragment_ViewBinding {
  private RefreshableSinglepageWithErrorEmptyListFragment target;

  private View viewQuickRefreshBtn;

  private View viewRetryBtn;

  public RefreshableSinglepageWithErrorEmptyListFragment_ViewBinding(
      final RefreshableSinglepageWithErrorEmptyListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The quick-refresh button is found once and kept twice: as a typed field on the fragment, and
    // as a raw View here so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.quickRefreshBtn, "field 'quickRefreshBtn' and method 'onQuickRefreshBrnClick'");
    target.quickRefreshBtn = Utils.castView(view, R.id.quickRefreshBtn, "field 'quickRefreshBtn'", Button.class);
    viewQuickRefreshBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuickRefreshBrnClick(v);
      }
    });
    target.contentEmpty = Utils.findRequiredView(source, R.id.contentEmpty, "field 'contentEmpty'");
    target.contentError = Utils.findRequiredView(source, R.id.contentError, "field 'contentError'");
    target.contentLoading = Utils.findRequiredView(source, R.id.contentLoading, "field 'contentLoading'");
    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.emptyMessage, "field 'emptyMessage'", TextView.class);
    target.emptyLink = Utils.findRequiredViewAsType(source, R.id.emptyLink, "field 'emptyLink'", TextView.class);
    // retryBtn has no field on the fragment, so the raw view kept here is the only handle used to
    // clear its listener later.
    view = Utils.findRequiredView(source, R.id.retryBtn, "method 'onRetryBtnClick'");
    viewRetryBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is cast to TextView before onRetryBtnClick gets it; castParam fails
        // with a message naming both methods if the view is not one.
        target.onRetryBtnClick(Utils.castParam(v, "doClick", 0, "onRetryBtnClick", 0, TextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    RefreshableSinglepageWithErrorEmptyListFragment target = this.target;
    // A null target is the unbound marker, set just below, so a repeated unbind stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.quickRefreshBtn = null;
    target.contentEmpty = null;
    target.contentError = null;
    target.contentLoading = null;
    target.emptyMessage = null;
    target.emptyLink = null;

    viewQuickRefreshBtn.setOnClickListener(null);
    viewQuickRefreshBtn = null;
    viewRetryBtn.setOnClickListener(null);
    viewRetryBtn = null;

    // Runs after this class's own cleanup, so mainList and formContainer are cleared last.
    super.unbind();
  }
}
