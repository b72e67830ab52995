/*
 * Keeps paging state for a list loaded one page at a time, using either numeric page numbers or
 * opaque next-page keys from the server. Callers pass a fetch lambda to runFetchNextPage or
 * runFetchPreviousPage. Each chooses the page parameter from the current state, awaits fetch,
 * updates its counters or key when data arrives, then calls onSuccess or onError. isFetching
 * blocks a second normal next-page request while one is in flight, but a forced refetch can still
 * start. These methods never change allItems, so callers fill it themselves.
 */
package pl.taldedor.droid.data.network.model

import api.ApiError
import api.ApiResult
import util.ViewUtils

/**
 * isPaginationNumeric is fixed at construction, and reset leaves it as it is, so one instance
 * stays in one paging mode.
 */
data class CurrentPage<T>(
    var allItems: List<T> = listOf(),
    private var currentStartPageNumber: Int = DEFAULT_START_PAGE,
    private var currentPageNumber: Int = DEFAULT_PAGE,
    private var currentPageKey: ApiPageKey = DEFAULT_KEY,
    private var hasNextPageKey: Boolean = false,
    private var pageCount: Int = PAGE_COUNT_NO_INIT,
    var isFetching: Boolean = false,
    private val isPaginationNumeric: Boolean = true
) {

    companion object {
        const val DEFAULT_PAGE = 0
        const val DEFAULT_START_PAGE = 1
        const val DEFAULT_KEY = ""
        /**
         * The value -1 means no response has given a page count yet, so hasMorePages answers true
         * until the first successful fetch.
         */
        private const val PAGE_COUNT_NO_INIT = -1
    }

    fun reset() {
        allItems = listOf()
        currentPageNumber = DEFAULT_PAGE
        currentStartPageNumber = DEFAULT_START_PAGE
        currentPageKey = DEFAULT_KEY
        hasNextPageKey = false
        pageCount = PAGE_COUNT_NO_INIT
        isFetching = false
    }

    fun hasMorePages(): Boolean {
        // because initial value is -1 every time
        if (pageCount == PAGE_COUNT_NO_INIT) {
            return true
        }

        // In numeric mode, with pageCount 3 and currentPageNumber 3, the check is 4 > 3 with no
        // next key, so the result is false. In key mode the result depends only on whether the
        // last response gave a non-blank next key.
        return if (!hasNextPageKey && (!isPaginationNumeric || currentPageNumber + 1 > pageCount)) {
            false
        } else {
            true
        }
    }

    /**
     * The start page moves down only in numeric mode. For example, a start page of 3 gives 2 >= 1,
     * which is true, and a start page of 1 gives false.
     */
    fun hasPreviousPage(): Boolean = currentStartPageNumber - 1 >= DEFAULT_START_PAGE

    fun isFirstPage(): Boolean = if (isPaginationNumeric) {
        // A currentPageNumber of 0 means no numeric page has loaded yet.
        currentPageNumber == DEFAULT_PAGE || currentStartPageNumber == currentPageNumber + 1
    } else {
        currentPageKey.isBlank()
    }

    suspend fun runFetchNextPage(
        fetch: suspend (ApiPageKey) -> ApiResult<PaginationResponse<T>>,
        onSuccess: (response: PaginationResponse<T>) -> Unit,
        onError: suspend (error: ApiError) -> Unit,
        forceFetch: Boolean
    ) {
        val isForceFetch: Boolean
        // This is the normal path. Because DEFAULT_PAGE is 0, the first request asks for page "1".
        val pageKeyToFetch = if (!isFetching && hasMorePages()) {
            isForceFetch = false
            isFetching = true

            // fetch next if next page exists otherwise refresh
            if (isPaginationNumeric) {
                (currentPageNumber + 1).toString()
            } else {
                currentPageKey
            }
        } else if (forceFetch) {
            // A forced fetch asks for the same page again and does not move the position forward.
            isForceFetch = true
            isFetching = true

            // fetch same page if force refresh
            if (isPaginationNumeric) {
                currentPageNumber.toString()
            } else {
                currentPageKey
            }
        } else {
            // When a fetch is already running, or no pages remain, and the call is not forced,
            // nothing is fetched and no callback runs.
            return
        }

        val response = fetch(pageKeyToFetch)
        response.data?.let {
            isFetching = false
            if (isPaginationNumeric) {
                if (!isForceFetch) {
                    // A forced refetch reloads the current page, so the counter moves only on a
                    // normal fetch.
                    currentPageNumber++
                }
                // Numeric mode decides whether more pages exist from pageCount alone, so the
                // next-key flag stays false.
                hasNextPageKey = false
            } else {
                // The next key is stored for the following call. A null key becomes the default
                // key.
                currentPageKey = it.pagination.next ?: DEFAULT_KEY
                hasNextPageKey = !it.pagination.next.isNullOrBlank()
            }
            pageCount = ViewUtils.calculatePageCount(it.pagination)
            onSuccess(it)
        }
        // If a response holds both data and an error, onSuccess runs first and then onError.
        response.error?.let {
            isFetching = false
            onError(it)
        }
    }

    suspend fun runFetchPreviousPage(
        fetch: suspend (pageParam: ApiPageKey) -> ApiResult<PaginationResponse<T>>,
        onSuccess: (response: PaginationResponse<T>) -> Unit,
        onError: suspend (error: ApiError) -> Unit
    ) {
        // When there is no earlier page, the method returns without setting isFetching.
        if (!hasPreviousPage()) return

        isFetching = true

        val pageKeyToFetch = if (isPaginationNumeric) {
            (currentStartPageNumber - 1).toString()
        } else {
            // Key mode has no backward key, so it requests with the default key.
            DEFAULT_KEY
        }
        val response = fetch(pageKeyToFetch)
        response.data?.let {
            isFetching = false
            if (isPaginationNumeric) {
                // The start page goes down only after data arrives, so a failed fetch can be
                // retried for the same page.
                currentStartPageNumber--
            }
            onSuccess(it)
        }
        response.error?.let {
            isFetching = false
            onError(it)
        }
    }
}
