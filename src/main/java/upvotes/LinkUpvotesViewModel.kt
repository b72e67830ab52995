/*
 * Pages through the voters of one link for the voters tab. Each loadNextPage call has CurrentPage
 * fetch the next page using the link id, the vote type's value and the page key. The page is
 * appended to the kept items, and the whole list is published. Errors go out through a buffered
 * channel, and refresh resets the paging and loads again.
 */
package upvotes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import api.message
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import linkdetails.LinkEvents
import linkdetails.LinkService
import pl.taldedor.droid.data.network.model.CurrentPage
import pl.taldedor.droid.data.network.model.Upvote
import pl.taldedor.droid.ui.link.upvotes.UpvotesType

/** Who voted link args.linkId up or down, page by page. */
class LinkUpvotesViewModel(
    private val args: LinkUpvotesFragmentArgs,
    private val service: LinkService,
    val events: LinkEvents,
) : ViewModel() {

    /**
     * Holds the paging key and every voter loaded so far. refresh calls reset() on it before
     * loading again.
     */
    private val page = CurrentPage<Upvote>()

    private val itemsState = MutableStateFlow<List<Any>>(emptyList())
    val items: StateFlow<List<Any>> = itemsState

    private val loadingState = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingState

    private val errorMessages = Channel<String>(Channel.BUFFERED)
    val errors: Flow<String> = errorMessages.receiveAsFlow()

    /**
     * The type stays fixed for the model's life. It is a StateFlow so the fragment can collect it
     * like the other state.
     */
    val type: StateFlow<UpvotesType> = MutableStateFlow(args.type)

    init {
        loadNextPage()
    }

    /**
     * Each call launches its own fetch. Whether the fetch is skipped is left to CurrentPage, with
     * forceFetch set to false.
     */
    fun loadNextPage() {
        viewModelScope.launch {
            loadingState.value = true
            page.runFetchNextPage(
                fetch = { key -> apiResult { service.upvotes(args.linkId, args.type.value, key) } },
                onSuccess = { response ->
                    page.allItems = page.allItems + response.data
                    itemsState.value = page.allItems
                },
                onError = { error -> errorMessages.send(error.message) },
                forceFetch = false,
            )
            loadingState.value = false
        }
    }

    fun refresh() {
        page.reset()
        loadNextPage()
    }
}
