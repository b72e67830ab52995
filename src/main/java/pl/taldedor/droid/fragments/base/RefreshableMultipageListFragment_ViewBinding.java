/*
 * Connects RefreshableMultipageListFragment to its inflated layout. The constructor looks up each
 * required view by id, stores it in the matching field of the fragment and attaches click
 * listeners for the quick-refresh and retry buttons. unbind reverses all of this.
 */
package pl.taldedor.droid.fragments.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class RefreshableMultipageListFragment_ViewBinding implements Unbinder {
    private RefreshableMultipageListFragment target;

    /**
     * Kept so unbind can detach the click listeners; the retry button has no field on the
     * fragment, only a click handler.
     */
    private View quickRefreshBtnView;
    private View retryBtnView;

    public RefreshableMultipageListFragment_ViewBinding(final RefreshableMultipageListFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field or method in that error.
        target.mainList = Utils.findRequiredViewAsType(source, R.id.mainList, "field 'mainList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.quickRefreshBtn, "field 'quickRefreshBtn' and method 'onQuickRefreshBrnClick'");
        target.quickRefreshBtn = Utils.castView(view, R.id.quickRefreshBtn, "field 'quickRefreshBtn'", Button.class);
        quickRefreshBtnView = view;
        // DebouncingOnClickListener ignores a click that follows too closely on the previous one,
        // so a double tap triggers one refresh.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQuickRefreshBrnClick(v);
            }
        });
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.contentEmpty = Utils.findRequiredView(source, R.id.contentEmpty, "field 'contentEmpty'");
        target.contentError = Utils.findRequiredView(source, R.id.contentError, "field 'contentError'");
        target.contentLoading = Utils.findRequiredView(source, R.id.contentLoading, "field 'contentLoading'");
        target.errorDetails = Utils.findRequiredViewAsType(source, R.id.errorDetails, "field 'errorDetails'", TextView.class);
        view = Utils.findRequiredView(source, R.id.retryBtn, "method 'onRetryBtnClick'");
        retryBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam casts the clicked view to TextView for onRetryBtnClick, throwing if
                // the view is of another type.
                target.onRetryBtnClick(Utils.castParam(v, "doClick", 0, "onRetryBtnClick", 0, TextView.class));
            }
        });
    }

    @Override
    public void unbind() {
        RefreshableMultipageListFragment target = this.target;
        // Clearing target right away makes a second unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainList = null;
        target.quickRefreshBtn = null;
        target.swipeRefreshLayout = null;
        target.contentEmpty = null;
        target.contentError = null;
        target.contentLoading = null;
        target.errorDetails = null;

        // Detaching the listeners drops their references to the fragment.
        quickRefreshBtnView.setOnClickListener(null);
        quickRefreshBtnView = null;
        retryBtnView.setOnClickListener(null);
        retryBtnView = null;
    }
}
