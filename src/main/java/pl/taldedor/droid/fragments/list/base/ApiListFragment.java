/*
 * Loads a v3 API list page by page: loadPage asks the subclass's request for page nextPage,
 * usually through get with the arguments' path. showPage then adds the items, moves nextPage on
 * and marks the end on an empty page. Rows are drawn by BaseVotersAdapter with the subclass's item
 * loader, and resetSourceUrl starts again from page 1.
 */
package pl.taldedor.droid.fragments.list.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import app.core.util.ads.AdSettings;
import core.app.common.tools.api.ApiClient;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fragments.base.RefreshableMultipageListFragment;
import pl.taldedor.droid.fragments.list.adapters.BaseVotersAdapter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A list of the v3 API, page by page, from the path in its arguments; subclasses give the items'
 * type and their rows.
 */
public abstract class ApiListFragment<T extends Parcelable> extends RefreshableMultipageListFragment<T> {
    /**
     * Counts from 1 and advances only after a page is shown, so a failed load asks for the same
     * page again.
     */
    private int nextPage = 1;
    /** The screen that opens the items for a result, when one is set. */
    protected Activity host;

    /**
     * Replaces any earlier arguments with a new bundle that holds only the path.
     */
    protected static <F extends Fragment> F withPath(F fragment, String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    public void setHost(Activity host) {
        this.host = host;
    }

    protected abstract Observable<Response<ArrayList<T>>> request(int page);

    /** The page of the list at the path of the arguments. */
    protected Observable<Response<ArrayList<T>>> get(int page, TypeReference<Response<ArrayList<T>>> type) {
        // For the path links/hits and page 2, the request goes to links/hits?page=2.
        return ApiClient.get(getArguments().getString("path") + "?page=" + page, type);
    }

    @Override
    protected BaseVotersAdapter createAdapter() {
        layoutManager = mainList.getLayoutManager();
        return new BaseVotersAdapter<>(getActivity(), layoutManager, itemLoader);
    }

    @Override
    protected void resetSourceUrl() {
        super.resetSourceUrl();
        nextPage = 1;
    }

    @Override
    protected void loadPage() {
        startLoading();
        // The request runs on an IO thread, and its result comes back on the main thread, where
        // the views are touched.
        request(nextPage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<ArrayList<T>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        removeLoadingFooter();
                        swipeRefreshLayout.setRefreshing(false);
                        showThrowableError(e);
                    }

                    @Override
                    public void onNext(Response<ArrayList<T>> response) {
                        removeLoadingFooter();
                        swipeRefreshLayout.setRefreshing(false);
                        // An API error stops here with nextPage unchanged, showing the error
                        // instead of a page.
                        if (response.isError()) {
                            isLoading = false;
                            showApiError(response.getError());
                            return;
                        }
                        showPage(response.data);
                    }
                });
    }

    protected void showPage(ArrayList<T> page) {
        // An empty page means there is nothing more to load.
        isEndReached = page.isEmpty();
        // On a clear load, the old items are dropped before the new page is added.
        if (isClearLoad) {
            items.clear();
        }
        removeDuplicates(page);
        addItemsWithAds(page, AdSettings.getRequestLimit());
        items.addAll(page);
        nextPage++;
        lastLoadTime = System.currentTimeMillis();
        finishLoading();
        if (items.isEmpty()) {
            showEmpty();
        }
    }
}
