/*
 * Loads the microblog's entries a page at a time into page.allItems, and mirrors them into
 * itemsState, which the list shows. refresh drops every running coroutine and starts again from
 * page one. selectType stores the type, refreshes and asks for a scroll to the top. A vote
 * replaces the entry in both lists. One-off events go out through buffered channels. With
 * receiveAsFlow, each event reaches a single collector, and events sent while none collects wait
 * in the buffer.
 */
package microblog

import account.SessionManager
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import api.apiResult
import api.message
import entry.EntryDetailsFragmentArgs
import entry.EntryService
import entry.entryDirections
import feedscreen.FeedService
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.data.network.model.CurrentPage
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.Entry
import pl.taldedor.droid.data.network.model.NotificationsStatus
import pl.taldedor.droid.data.network.model.request.VoteSurveyRequest
import pl.taldedor.droid.data.network.params.EntriesSortType
import pl.taldedor.droid.data.network.params.LastUpdateType
import pl.taldedor.droid.data.persistence.EntriesPrefs
import pl.taldedor.droid.ui.microblog.EntriesType
import utils.showLoginScreen

/**
 * The microblog: the server's entries page by page in the chosen [entriesType], votes on them and
 * in their surveys. [items] holds the entries, and [EntriesError] at the end when the last load failed.
 */
class MicroblogViewModel(
    private val service: EntryService,
    private val feedService: FeedService,
    private val session: SessionManager,
    private val context: Context,
) : ViewModel() {

    /** Shown in place of the entries that could not be loaded. */
    object EntriesError

    /**
     * Holds the loaded entries and the paging state; EntriesError is never put into allItems.
     */
    private val page = CurrentPage<Entry>()

    /**
     * Equals page.allItems, or that list plus a trailing EntriesError after a failed load.
     */
    private val itemsState = MutableStateFlow<List<Any>>(emptyList())
    val items: Flow<List<Any>> = itemsState

    private val refreshingState = MutableStateFlow(false)
    val isRefreshing: Flow<Boolean> = refreshingState

    private val typeState = MutableStateFlow(EntriesPrefs.entriesType)
    val selectedType: StateFlow<EntriesType> = typeState

    val entriesType: EntriesType
        get() = typeState.value

    /** A page that could not be loaded. */
    private val errorEvents = Channel<Exception>(Channel.BUFFERED)
    val errors: Flow<Exception> = errorEvents.receiveAsFlow()
    private val pagingFailedEvents = Channel<Unit>(Channel.BUFFERED)
    val pagingFailed: Flow<Unit> = pagingFailedEvents.receiveAsFlow()

    /** What the server said when a vote failed. */
    private val messageEvents = Channel<String>(Channel.BUFFERED)
    val messages: Flow<String> = messageEvents.receiveAsFlow()

    /**
     * tryEmit with no collector drops the event, so a scroll asked for while the view is gone is
     * lost.
     */
    private val scrollToTopEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val scrollToTop: Flow<Unit> = scrollToTopEvents

    private val navigationEvents = Channel<NavDirections>(Channel.BUFFERED)
    val navigation: Flow<NavDirections> = navigationEvents.receiveAsFlow()

    /**
     * Cold: each collection makes its own request, and a signed-out user gets null with no call
     * made.
     */
    val notificationsStatus: Flow<NotificationsStatus?> = flow {
        emit(if (session.isLoggedIn) apiResult { feedService.notificationsStatus().data }.data else null)
    }

    init {
        // The first page loads as soon as the view model is made, with the refreshing indicator
        // on.
        refresh()
    }

    /** Shows the entries of [type] from their first page; the type is kept for the next start. */
    fun selectType(type: EntriesType) {
        // Choosing the type already shown does nothing, so tabs set to follow selectedType cause
        // no reload.
        if (type == typeState.value) return
        EntriesPrefs.entriesType = type
        // Must be set before refresh, because load reads the sort from typeState.
        typeState.value = type
        refresh()
        scrollToTopEvents.tryEmit(Unit)
    }

    /** Loads the entries again from their first page; a load under way is dropped. */
    fun refresh() {
        // Cancels every coroutine in viewModelScope, votes under way included, so no older page
        // can be appended after the reset.
        viewModelScope.coroutineContext.cancelChildren()
        page.reset()
        refreshingState.value = true
        load()
    }

    /**
     * Appends to what is loaded; unlike refresh, it neither cancels nor resets.
     */
    fun nextPage() = load()

    fun openEntry(entry: Entry) {
        navigationEvents.trySend(entryDirections(EntryDetailsFragmentArgs(entry.id)))
    }

    /** Votes [entry] up, or takes back the vote it has. */
    fun vote(entry: Entry) = update(entry) { if (entry.voted == 0) service.vote(entry.id) else service.undoVote(entry.id) }

    /** Votes for answer [answerId] of [entry]'s survey. */
    fun voteSurvey(entry: Entry, answerId: Int) = update(entry) { service.voteSurvey(entry.id, DataRequest(VoteSurveyRequest(answerId))) }

    private fun update(entry: Entry, call: suspend () -> DataResponse<Entry>) {
        // A signed-out user is sent to the login screen and no request is made.
        if (!session.isLoggedIn) return context.showLoginScreen()
        viewModelScope.launch {
            val result = apiResult { call() }
            // The two lists are mapped separately so a trailing EntriesError stays in itemsState.
            result.data?.data?.let { updated ->
                page.allItems = page.allItems.map { if (it.id == entry.id) updated else it }
                itemsState.value = itemsState.value.map { if (it is Entry && it.id == entry.id) updated else it }
            }
            // The failure's message goes out on messages for the main screen.
            result.error?.let { messageEvents.send(it.message) }
        }
    }

    private fun load() {
        // Maps the tab onto the request: HOT_6H becomes sort HOT with window LAST_6H, NEWEST and
        // ACTIVE send no window. The when has no else, so a new EntriesType needs a branch here.
        val (sort, lastUpdate) = when (typeState.value) {
            EntriesType.NEWEST -> EntriesSortType.NEWEST to null
            EntriesType.ACTIVE -> EntriesSortType.ACTIVE to null
            EntriesType.HOT_2H -> EntriesSortType.HOT to LastUpdateType.LAST_2H
            EntriesType.HOT_6H -> EntriesSortType.HOT to LastUpdateType.LAST_6H
            EntriesType.HOT_12H -> EntriesSortType.HOT to LastUpdateType.LAST_12H
            EntriesType.HOT_24H -> EntriesSortType.HOT to LastUpdateType.LAST_24H
        }
        viewModelScope.launch {
            // On failure the list keeps its entries and gains EntriesError, and pagingFailed lets
            // the scroll listener ask for the page again.
            page.runFetchNextPage(
                fetch = { key -> apiResult { service.entries(sort.value, lastUpdate?.value, key) } },
                onSuccess = { response ->
                    page.allItems = page.allItems + response.data
                    itemsState.value = page.allItems
                },
                onError = { error ->
                    itemsState.value = page.allItems + EntriesError
                    errorEvents.send(error.exception)
                    pagingFailedEvents.send(Unit)
                },
                forceFetch = false,
            )
            // Reached when the fetch returns on either path; a cancelled load leaves this to the
            // newer one.
            refreshingState.value = false
        }
    }
}
