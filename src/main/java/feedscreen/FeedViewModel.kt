/*
 * Loads one feed screen's links page by page from FeedService and exposes them as a list flow,
 * with refresh, login-request and scroll-to-top signals. Construction starts a refresh. A refresh
 * cancels running loads, resets CurrentPage and loads the first page, while nextPage appends the
 * next one. The sort is read from FeedPrefs per feed type, so a chosen sort persists and triggers
 * a refresh. A failed load keeps the links so far and appends FeedError, and a ShowLoginException
 * also asks for login.
 */
package feedscreen

import account.SessionManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import pl.taldedor.droid.data.network.model.CurrentPage
import pl.taldedor.droid.data.network.model.Link
import pl.taldedor.droid.data.network.model.NotificationsStatus
import pl.taldedor.droid.data.persistence.FeedPrefs
import pl.taldedor.droid.exception.ShowLoginException
import pl.taldedor.droid.ui.feed.FeedSort
import pl.taldedor.droid.ui.feed.FeedType

/**
 * The link feed of one screen: its pages in the chosen sort, loaded as the list is scrolled.
 * [items] holds the links, and [FeedError] at the end when the last load failed.
 */
class FeedViewModel(
    private val args: FeedFragmentArgs,
    private val service: FeedService,
    private val session: SessionManager,
) : ViewModel() {

    /** Shown in place of the links that could not be loaded. */
    object FeedError

    /**
     * Holds the page cursor and the links loaded so far; refresh resets it, and each load reads
     * and extends it.
     */
    private val page = CurrentPage<Link>()

    private val itemsState = MutableStateFlow<List<Any>>(emptyList())
    val items: Flow<List<Any>> = itemsState

    private val refreshingState = MutableStateFlow(false)
    val isRefreshing: Flow<Boolean> = refreshingState

    /**
     * Each collection asks the server once, and only when signed in; otherwise it emits null.
     */
    val notificationsStatus: Flow<NotificationsStatus?> = flow {
        emit(if (session.isLoggedIn) apiResult { service.notificationsStatus().data }.data else null)
    }

    /**
     * The one-slot buffer lets an event be emitted without waiting on a slow collector, but with
     * no collector the event is lost.
     */
    private val authRequestEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val authRequests: Flow<Unit> = authRequestEvents

    private val scrollToTopEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val scrollToTop: Flow<Unit> = scrollToTopEvents

    init {
        refresh()
    }

    fun selectedSort(type: FeedType): FeedSort = when (type) {
        FeedType.HOMEPAGE -> FeedPrefs.homepageSort
        FeedType.UPCOMING -> FeedPrefs.upcomingSort
        FeedType.HITS -> FeedPrefs.hitsSort
    }

    fun selectSort(type: FeedType, sort: FeedSort) {
        when (type) {
            FeedType.HOMEPAGE -> FeedPrefs.homepageSort = sort
            FeedType.UPCOMING -> FeedPrefs.upcomingSort = sort
            FeedType.HITS -> FeedPrefs.hitsSort = sort
        }
        refresh()
        scrollToTopEvents.tryEmit(Unit)
    }

    /** Loads the feed again from its first page; a load under way is dropped. */
    fun refresh() {
        // Cancels every coroutine in viewModelScope, so a page from an older load cannot land
        // after the reset.
        viewModelScope.coroutineContext.cancelChildren()
        page.reset()
        refreshingState.value = true
        load()
    }

    fun nextPage() = load()

    private fun load() {
        viewModelScope.launch {
            page.runFetchNextPage(
                fetch = { key ->
                    apiResult {
                        // The type and sort are sent lowercase, and the bucket's tags, users and
                        // strings become repeated tag, author and q query parameters.
                        service.links(
                            type = args.type.name.lowercase(),
                            sort = selectedSort(args.type).name.lowercase(),
                            page = key,
                            category = args.category?.name,
                            tags = args.bucket?.tags,
                            authors = args.bucket?.users,
                            words = args.bucket?.strings,
                        )
                    }
                },
                onSuccess = { response ->
                    page.allItems = page.allItems + response.data
                    itemsState.value = page.allItems
                },
                onError = { error ->
                    itemsState.value = page.allItems + FeedError
                    if (error.exception is ShowLoginException) authRequestEvents.emit(Unit)
                },
                forceFetch = false,
            )
            // Clears the refresh indicator once the fetch returns, whether it succeeded or failed.
            refreshingState.value = false
        }
    }
}
