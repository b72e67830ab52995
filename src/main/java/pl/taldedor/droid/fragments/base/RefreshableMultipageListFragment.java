/*
 * Backs a paged, pull-to-refresh list. Subclasses fetch pages in loadPage and pass the results to
 * addItemsWithAds, which clears the adapter on the first page after a refresh and appends after
 * that, while removeDuplicates drops items whose ids were already seen. startLoading,
 * finishLoading and the error handlers switch between the list, empty, error and loading panels:
 * an empty list gets a full-screen error and a filled one gets a retry footer. Items are written
 * to a file on save and read back in onCreate. Scroll listeners load the next page and toggle the
 * quick-refresh button and the host's bottom bar.
 */
package pl.taldedor.droid.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.util.ads.AdSettings;
import app.core.util.helpers.ListFileStorage;
import lib.core.common.utils.UserMessages;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.UUID;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.navigation.BottomBarHost;
import pl.taldedor.droid.data.wykopapiv2.BaseItem;
import pl.taldedor.droid.data.wykopapiv2.Error;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fragments.interfaces.Refreshable;
import pl.taldedor.droid.fragments.list.adapters.BaseVotersAdapter;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.list.items.AdItem;
import pl.taldedor.droid.fragments.list.items.ErrorItem;
import pl.taldedor.droid.fragments.list.items.LoadingItem;
import pl.taldedor.droid.fragments.list.scroll.EndlessScrollListener;
import pl.taldedor.droid.fragments.list.scroll.ScrollDirectionListener;
import pl.taldedor.droid.fragments.recycler.layoutmanagers.PreCachingLayoutManager;
import util.ViewUtils;

public abstract class RefreshableMultipageListFragment<T extends Parcelable> extends BaseFragment implements Refreshable {

    @BindView(R.id.mainList)
    protected RecyclerView mainList;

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

    @BindView(R.id.errorDetails)
    protected TextView errorDetails;

    /**
     * Loaded items, saved to a file in onSaveInstanceState and read back in onCreate. The field
     * stays null when no file name was saved or reading fails, and isListEmpty treats null as
     * empty.
     */
    protected ArrayList<T> items;
    /**
     * Ids seen since the last refresh. removeDuplicates checks and extends it, and refresh clears
     * it so the first page is not filtered against old ids.
     */
    protected ArrayList<String> itemIds;
    protected BaseVotersAdapter<Response<T>> adapter;
    protected DataLoader itemLoader;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to null by refresh and carried across state saves; nothing in this class reads it
     * otherwise.
     */
    protected String sourceUrl;
    protected long lastLoadTime;

    /**
     * Set by startLoading and cleared by finishLoading; the endless-scroll listener asks for no
     * page while it is true.
     */
    protected boolean isLoading = false;
    /**
     * Reset by refresh; while it is true the endless-scroll listener requests no more pages.
     */
    protected boolean isEndReached = false;
    /**
     * True means the next addItemsWithAds call replaces the adapter rows instead of appending. It
     * also makes startLoading show the full-screen loading panel rather than a footer. refresh
     * sets it and addItemsWithAds clears it.
     */
    protected boolean isClearLoad = true;

    /**
     * Scroll-down events since the last scroll-up; the bottom bar hides on the sixth.
     */
    private int scrollCount = 0;

    /**
     * Changed when a show or hide animation starts, not when it ends, so it holds the intended
     * state of the button.
     */
    protected boolean isQuickRefreshVisible = false;

    /**
     * onActivityCreated calls createItemLoader and then createAdapter. createItemTemplate is
     * needed both when saving and when restoring items through ListFileStorage.
     */
    protected abstract BaseVotersAdapter createAdapter();
    protected abstract T createItemTemplate();
    protected abstract void loadPage();
    protected abstract DataLoader createItemLoader();

    // Inserts ad items into the adapter at positions derived from requestLimit
    protected void addItemsWithAds(ArrayList<T> newItems, int requestLimit) {
        // With isClearLoad set (a fresh start or the first page after a refresh) the old rows are
        // removed; otherwise the new items go after them.
        if (isClearLoad) {
            this.adapter.clear();
        }
        isClearLoad = false;
        adapter.addItems(newItems, false);

        int arrayPosition = 0;
        // The loop runs at most as many times as the adapter has rows with the new items. The
        // ads it inserts do not add passes.
        int size = newItems.size();
        if (size > adapter.getItemCount()) {
            size = adapter.getItemCount();
        }

        // Example with requestLimit 25: itemPosition starts at 21 and arrayPosition at 0. An ad is
        // inserted when itemPosition plus (itemPosition - 1) / 25 is a multiple of 25. That
        // happens at itemPosition 25, 49 and 73, which are arrayPosition 4, 28 and 52.
        // arrayPosition is used directly as an adapter index, and a requestLimit of 0 throws on
        // the division.
        for (int itemPosition = requestLimit - 4; arrayPosition < size; itemPosition++, arrayPosition++) {
            int currentRow = (itemPosition - 1) / requestLimit;
            if (AdSettings.isEnabled() && (itemPosition + currentRow) % requestLimit == 0) {
                adapter.insertItem(arrayPosition, new AdItem(requestLimit));
            }
        }
    }

    protected void addErrorFooter(Error err) {
        // The retry callback requests the page again and then drops this footer. removeErrorFooter
        // checks only the last row, so the footer goes only if loadPage has not appended a row
        // after it by then.
        adapter.addItem(new ErrorItem(err, () -> {
            loadPage();
            removeErrorFooter();
        }));
    }

    protected void addLoadingFooter() {
        adapter.addItem(new LoadingItem());
    }

    public SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        // Installed by onCreateView as the swipe-to-refresh listener.
        return () -> refresh();
    }

    /**
     * Removes, in place, items whose id is already in itemIds, and records the ids of the rest, so
     * a repeat within the same batch is removed too. Items that are not BaseItem, or that have a
     * null id, are kept and not recorded.
     */
    protected void removeDuplicates(ArrayList<T> items) {
        ArrayList<Integer> toRemove = new ArrayList<>();
        int offset = 0;
        for(int i=0;i<items.size();i++) {
            if(items.get(i) instanceof BaseItem) {
                BaseItem a = (BaseItem) items.get(i);
                if(a.getItemId() != null) {
                    if (itemIds.contains(a.getItemId())) {
                        toRemove.add(i);
                    } else {
                        itemIds.add(a.getItemId());
                    }
                }
            }
        }
        // Each earlier removal shifts later items left by one, so the index drops by the count
        // removed so far: toRemove [2, 5] removes index 2, then index 4. Because x - offset is an
        // int, the remove(int index) overload is called, not remove(Object).
        for(Integer x : toRemove) {
            items.remove(x-offset++);
        }
    }

    /**
     * Returns without effect once the fragment has no context. An empty list switches to the
     * full-screen error panel, and the message is shown in either case.
     */
    protected void showThrowableError(Throwable throwable) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (items == null || items.size() == 0) {
            finishLoading();
            showError();
        }
        UserMessages.showMessage(context, throwable.getLocalizedMessage());
    }

    /**
     * Logs the message to Crashlytics. It then shows the message on the full-screen error panel
     * when nothing is loaded, or appends a retry footer below the existing items.
     */
    protected void showApiError(Error err) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(err.getMessagePl());
        if (items == null || items.size() == 0) {
            finishLoading();
            showError();
            errorDetails.setText(err.getMessagePl());
        } else {
            addErrorFooter(err);
        }
    }

    protected void hideQuickRefresh() {
        // Shrinks and fades the button, then sets it GONE when the animation ends; withLayer draws
        // it on a hardware layer while it animates.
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

    protected boolean isListEmpty() {
        return items == null || items.size() == 0;
    }

    protected void removeErrorFooter() {
        int lastIndex = adapter.getItemCount() - 1;
        // A footer that is the only row (index 0) is left in place, and an empty adapter (index
        // -1) is skipped.
        if (lastIndex > 0) {
            if (adapter.getItem(lastIndex) instanceof ErrorItem) {
                adapter.removeItem(lastIndex);
            }
        }
    }

    protected void removeLoadingFooter() {
        int lastIndex = adapter.getItemCount() - 1;
        // Same rule as removeErrorFooter: only a LoadingItem in the last row, at index 1 or
        // higher, is removed.
        if (lastIndex > 0) {
            if (adapter.getItem(lastIndex) instanceof LoadingItem) {
                adapter.removeItem(lastIndex);
            }
        }
    }

    protected void resetSourceUrl() {
        sourceUrl = null;
    }

    /**
     * Shows the list and hides the other three panels; each of the four show methods leaves
     * exactly one panel visible.
     */
    protected void showContent()
    {
        ViewUtils.show(swipeRefreshLayout);
        ViewUtils.hide(contentEmpty);
        ViewUtils.hide(contentError);
        ViewUtils.hide(contentLoading);
    }

    protected void showEmpty() {
        ViewUtils.hide(swipeRefreshLayout);
        ViewUtils.show(contentEmpty);
        ViewUtils.hide(contentError);
        ViewUtils.hide(contentLoading);
    }

    protected void showError()
    {
        ViewUtils.hide(swipeRefreshLayout);
        ViewUtils.hide(contentEmpty);
        ViewUtils.show(contentError);
        ViewUtils.hide(contentLoading);
    }

    protected void showLoading()
    {
        ViewUtils.hide(swipeRefreshLayout);
        ViewUtils.hide(contentEmpty);
        ViewUtils.hide(contentError);
        ViewUtils.show(contentLoading);
    }

    protected void showOldContentSnackbar() {
        // Try getting activity
        Activity a = getActivity();
        // Without an activity there is no view to anchor the snackbar to.
        if (a == null) {
            return;
        }

        // Anchored to the activity's content view; its action runs a full refresh.
        Snackbar snackbar = Snackbar.make(a.findViewById(android.R.id.content), R.string.old_content_info, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.old_content_refresh, v -> refresh());
        snackbar.show();
    }

    protected void startLoading() {
        isLoading = true;
        // If items are already shown and this is an append, a loading row goes at the bottom; a
        // first or clear load covers the list with the full-screen loading panel.
        if(!isListEmpty() && !isClearLoad) {
            addLoadingFooter();
        } else {
            showLoading();
        }
    }

    protected void finishLoading() {
        isLoading = false;
        // Shows the list panel but leaves any loading footer in the adapter; removeLoadingFooter
        // takes that out.
        showContent();
    }

    @Override
    public void refresh() {
        // Resets paging state before loading. Clearing the ids stops the new first page from being
        // filtered as duplicates, isClearLoad makes it replace the adapter rows, and isEndReached
        // false lets endless scrolling resume. items itself is not cleared here.
        mainList.scrollToPosition(0);
        itemIds.clear();

        resetSourceUrl();
        isClearLoad = true;
        isEndReached = false;
        hideQuickRefresh();

        loadPage();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so mainList is bound and already has its layout manager; the
        // casts below require that manager to be a LinearLayoutManager.
        itemLoader = createItemLoader();
        adapter = createAdapter();
        mainList.setAdapter(adapter);

        mainList.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager)mainList.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                // Skips the request while one is in flight or after the last page; otherwise shows
                // the list panel and asks for the next page.
                if(!isLoading && !isEndReached) {
                    finishLoading();
                    loadPage();
                }
            }
        });

        mainList.addOnScrollListener(new ScrollDirectionListener((LinearLayoutManager)mainList.getLayoutManager()) {
            @Override
            public void onScrolledDown() {
                if(isQuickRefreshVisible) {
                    hideQuickRefresh();
                }
                // Only a host implementing BottomBarHost has a bottom bar; it hides once
                // scrollCount passes 5.
                if (getActivity() instanceof BottomBarHost) {
                    scrollCount++;
                    if (scrollCount > 5) {
                        ((BottomBarHost) getActivity()).getBottomBar().hide();
                    }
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
                    // Drops the listener set by hideQuickRefresh, whose end callback would set the
                    // button GONE.
                    viewPropertyAnimatorCompat.setListener(null);
                    viewPropertyAnimatorCompat.start();
                    isQuickRefreshVisible = true;
                }
                if (getActivity() instanceof BottomBarHost) {
                    // A scroll up resets the count and brings the bar back.
                    scrollCount = 0;
                    ((BottomBarHost) getActivity()).getBottomBar().show();
                }
            }
        });

        // A restored list is put back into the new adapter, with ads, instead of being fetched
        // again; an empty or null list starts the first load.
        if (isListEmpty()) {
            loadPage();
        } else {
            if (items.size() > 0) {
                addItemsWithAds(items, AdSettings.getRequestLimit());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys read here must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            String savedFileName = savedInstanceState.getString("key_data_file");
            if(!TextUtils.isEmpty(savedFileName)) {
                try {
                    ListFileStorage<T> storage = new ListFileStorage<T>(createItemTemplate());
                    items = storage.load(getActivity(), savedFileName);
                    // A null result from the file becomes an empty list, which onActivityCreated
                    // answers with a fresh load.
                    if(items == null) {
                        items = new ArrayList<T>();
                    }
                } catch (Exception e) {
                    // Unreadable saved data; the list is loaded again
                }
            }
            // On restore itemIds comes from the bundle; it is created empty only on a fresh start.
            itemIds = savedInstanceState.getStringArrayList("items_ids");
            sourceUrl = savedInstanceState.getString("source_url");
            isClearLoad = savedInstanceState.getBoolean("isClearLoad");
            lastLoadTime = savedInstanceState.getLong("last_load_time");
        } else {
            this.items = new ArrayList<T>();
            this.itemIds = new ArrayList<String>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold every bound view, since ButterKnife.bind throws on a missing
        // required one. The PreCachingLayoutManager is set here, before onActivityCreated casts
        // it.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_refreshable_multipage_list, container, false);
        ButterKnife.bind(this, v);

        swipeRefreshLayout.setOnRefreshListener(getRefreshListener());
        mainList.setLayoutManager(new PreCachingLayoutManager(getActivity(), getExtraLayoutSpace()));

        return v;
    }

    @OnClick(R.id.quickRefreshBtn)
    public void onQuickRefreshBrnClick(View v) {
        refresh();
    }

    @OnClick(R.id.retryBtn)
    public void onRetryBtnClick(TextView v) {
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each save writes the list to a new file named by a random UUID and puts only that name
        // in the bundle, together with the ids, the source URL, the clear-load flag and the load
        // time.
        UUID fileUuid = UUID.randomUUID();
        ListFileStorage<T> storage = new ListFileStorage<T>(createItemTemplate());
        storage.save(getActivity(), fileUuid.toString(), items);
        outState.putString("key_data_file", fileUuid.toString());
        outState.putStringArrayList("items_ids", itemIds);
        outState.putString("source_url", sourceUrl);
        outState.putBoolean("isClearLoad", isClearLoad);
        outState.putLong("last_load_time", lastLoadTime);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Check if fragment is becoming visible
        if (isVisibleToUser) {
            // Check if it was ever loaded
            if (lastLoadTime > 0) {
                // Check if loaded more than 1h ago
                if (System.currentTimeMillis() - lastLoadTime > 1000 * 60 * 60) {
                    // Moves the load time one minute forward after each notice. Loaded 90 minutes
                    // ago, it becomes 89 minutes ago, still past the hour, so the snackbar shows
                    // again the next time the fragment becomes visible. A time of 0 counts as
                    // never loaded.
                    lastLoadTime += 1000 * 60;
                    showOldContentSnackbar();
                }
            }
        }
    }
}
