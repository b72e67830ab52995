/*
 * Adds a swipe-to-refresh layout, a quick-refresh button and loading, empty and error panels to
 * SinglepageListFragment, using the adapter, items, clearLoad and mainList it inherits. A load
 * runs startLoading, which shows the loading panel for a first or clear load. onItemsLoaded then
 * has the subclass's setItems fill the adapter, and stopLoading picks the empty or list panel from
 * it and stops the refresh spinner. Errors show the error panel when nothing is loaded, and a
 * message otherwise. Scrolling down hides the quick-refresh button and scrolling up brings it
 * back.
 */
package pl.taldedor.droid.fragments.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.util.ads.AdSettings;
import lib.core.common.utils.UserMessages;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import pl.taldedor.droid.R;
import pl.taldedor.droid.data.wykopapiv2.Error;
import pl.taldedor.droid.fragments.list.items.AdItem;
import pl.taldedor.droid.fragments.list.scroll.ScrollDirectionListener;
import util.ViewUtils;

public abstract class RefreshableSinglepageWithErrorEmptyListFragment<T extends Parcelable> extends SinglepageListFragment<T> {

    @BindView(R.id.quickRefreshBtn)
    protected Button quickRefreshBtn;

    @BindView(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.contentEmpty)
    protected View contentEmpty;

    @BindView(R.id.contentError)
    protected View contentError;

    @BindView(R.id.contentLoading)
    protected View contentLoading;

    @BindView(R.id.emptyMessage)
    protected TextView emptyMessage;

    @BindView(R.id.emptyLink)
    protected TextView emptyLink;

    /**
     * Changed as soon as a show or hide animation starts, so it records the intended state, not
     * the finished one.
     */
    protected boolean isQuickRefreshVisible = false;

    // Adds the items page by page, with a single ad after the first full page
    protected void addPagedItems(ArrayList<T> newItems, int requestLimit) {
        int itemsSize = newItems.size();
        // Example with requestLimit 25 and 60 items: pagesCount is 60 / 25 + 1 = 3, added as items
        // 0-24, 25-49 and 50-59, with the ad after the first page. With 10 items pagesCount is 1
        // and no ad is added; with 50 the third page is empty. A requestLimit of 0 throws here.
        int pagesCount = itemsSize / requestLimit + 1;
        adapter.clear();

        boolean isAdAdded = false;
        for(int i=0;i<pagesCount;i++) {
            // Only the first page passes the current clearLoad to the adapter; every later page
            // passes false.
            adapter.addItems(newItems.subList(i * requestLimit, (i+1) * requestLimit > itemsSize ? itemsSize : (i+1) * requestLimit), clearLoad);
            if(!isAdAdded && AdSettings.isEnabled() && (i < pagesCount - 1 || itemsSize == requestLimit)) {
                adapter.addItem(new AdItem(requestLimit));
                isAdAdded = true;
            }
            clearLoad = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refreshable_singlepage_list;
    }

    public SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        return () -> refresh();
    }

    protected void showThrowableError(Throwable throwable) {
        // An empty list switches to the error panel; the message is shown either way.
        if (items == null || items.size() == 0) {
            showError();
        }
        UserMessages.showMessage(getContext(), throwable.getLocalizedMessage());
    }

    protected void showApiError(Error err) {
        // Logged to Crashlytics; with items on screen the list stays and only a message is shown.
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(err.getMessagePl());
        if (items == null || items.size() == 0) {
            showError();
        } else {
            UserMessages.showMessage(getContext(), err.getMessagePl());
        }
    }

    protected void hideQuickRefresh() {
        // Shrinks and fades the button, then sets it GONE when the animation ends.
        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(quickRefreshBtn);
        viewPropertyAnimatorCompat.scaleX(0f);
        viewPropertyAnimatorCompat.scaleY(0f);
        viewPropertyAnimatorCompat.alpha(0f);
        viewPropertyAnimatorCompat.setInterpolator(new FastOutSlowInInterpolator());
        viewPropertyAnimatorCompat.withLayer();
        viewPropertyAnimatorCompat.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationEnd(View view) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationCancel(View view) {

            }
        });
        viewPropertyAnimatorCompat.start();
        isQuickRefreshVisible = false;
    }

    public void onItemsLoaded(ArrayList<T> items) {
        // setItems must fill the adapter first, because stopLoading picks the empty or list panel
        // from adapter.isEmpty().
        setItems(items);
        stopLoading();
    }

    protected void showEmptyMessage(String message, String linkTitle, View.OnClickListener listener)
    {
        emptyMessage.setText(message);
        emptyLink.setText(linkTitle);
        // A null listener leaves any earlier click listener on the link in place. This method only
        // sets text and does not change which panel is visible.
        if(listener != null) {
            emptyLink.setOnClickListener(listener);
        }
    }

    protected void showList()
    {
        ViewUtils.show(mainList);
        ViewUtils.show(swipeRefreshLayout);
        ViewUtils.hide(contentEmpty);
        ViewUtils.hide(contentError);
        ViewUtils.hide(contentLoading);
    }

    protected void showEmpty()
    {
        ViewUtils.hide(mainList);
        ViewUtils.hide(swipeRefreshLayout);
        ViewUtils.show(contentEmpty);
        ViewUtils.hide(contentError);
        ViewUtils.hide(contentLoading);
    }

    protected void showError()
    {
        ViewUtils.hide(mainList);
        ViewUtils.hide(swipeRefreshLayout);
        ViewUtils.hide(contentEmpty);
        ViewUtils.show(contentError);
        ViewUtils.hide(contentLoading);
    }

    /**
     * Unlike the other three, leaves the visibility of swipeRefreshLayout as it was.
     */
    protected void showLoading()
    {
        ViewUtils.hide(mainList);
        ViewUtils.hide(contentEmpty);
        ViewUtils.hide(contentError);
        ViewUtils.show(contentLoading);
    }

    @Override
    protected void startLoading() {
        super.startLoading();

        // The full-screen loading panel appears only for a first or clear load; otherwise the list
        // stays visible.
        if(isItemsEmpty() || clearLoad) {
            showLoading();
        }
    }

    @Override
    protected void stopLoading() {
        super.stopLoading();

        if(adapter.isEmpty()) {
            showEmpty();
        } else {
            showList();
        }

        // The null check covers a call before the views are bound; turning refreshing off ends the
        // swipe spinner.
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    protected abstract void setItems(ArrayList<T> items);

    @Override
    public void refresh() {
        // Hides the quick-refresh button before the superclass reloads.
        hideQuickRefresh();
        super.refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the list's layout manager, set up by the superclass, to be a
        // LinearLayoutManager.
        mainList.addOnScrollListener(new ScrollDirectionListener((LinearLayoutManager)mainList.getLayoutManager()) {
            @Override
            public void onScrolledDown() {
                if(isQuickRefreshVisible) {
                    hideQuickRefresh();
                }
            }

            @Override
            public void onScrolledUp() {
                if(!isQuickRefreshVisible) {
                    ViewUtils.show(quickRefreshBtn);
                    ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(quickRefreshBtn);
                    viewPropertyAnimatorCompat.scaleX(1.0f);
                    viewPropertyAnimatorCompat.scaleY(1.0f);
                    viewPropertyAnimatorCompat.alpha(1.0f);
                    viewPropertyAnimatorCompat.setInterpolator(new FastOutSlowInInterpolator());
                    viewPropertyAnimatorCompat.withLayer();
                    // Drops the hide listener, whose end callback would set the button GONE.
                    viewPropertyAnimatorCompat.setListener(null);
                    viewPropertyAnimatorCompat.start();
                    isQuickRefreshVisible = true;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View answer = super.onCreateView(inflater, container, savedInstanceState);
        // The listener is attached after super.onCreateView returns, by which time
        // swipeRefreshLayout must be bound.
        swipeRefreshLayout.setOnRefreshListener(getRefreshListener());
        return answer;
    }

    @OnClick(R.id.quickRefreshBtn)
    public void onQuickRefreshBrnClick(View v) {
        refresh();
    }

    @OnClick(R.id.retryBtn)
    public void onRetryBtnClick(TextView v) {
        refresh();
    }
}
