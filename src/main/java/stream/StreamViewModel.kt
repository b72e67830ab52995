package stream

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.data.network.model.CurrentPage
import pl.taldedor.droid.data.network.model.PaginationResponse

/**
 * A stream of the server (a tag's, the favourites, what the user observes): its pages, loaded as
 * the list is scrolled. [items] holds the stream's items, and [StreamError] at the end when the
 * last load failed.
 */
abstract class StreamViewModel : ViewModel() {

    /** Shown in place of the items that could not be loaded; a tap loads them again. */
    object StreamError

    private val page = CurrentPage<Any>()

    private val itemsState = MutableStateFlow<List<Any>>(emptyList())
    val items: Flow<List<Any>> = itemsState

    private val refreshingState = MutableStateFlow(false)
    val isRefreshing: Flow<Boolean> = refreshingState

    /** Page [page] of the stream: stream items, or what else the stream lists. */
    protected abstract suspend fun fetch(page: String): PaginationResponse<out Any>

    /** Loads the stream again from its first page; a load under way is dropped. */
    fun refresh() {
        viewModelScope.coroutineContext.cancelChildren()
        page.reset()
        refreshingState.value = true
        nextPage()
    }

    fun nextPage() {
        viewModelScope.launch {
            page.runFetchNextPage(
                fetch = { key -> apiResult { fetch(key).let { PaginationResponse<Any>(it.data, it.pagination) } } },
                onSuccess = { response ->
                    page.allItems = page.allItems + response.data
                    itemsState.value = page.allItems
                },
                onError = { itemsState.value = page.allItems + StreamError },
                forceFetch = false,
            )
            refreshingState.value = false
        }
    }
}
