/*
 * Pages through one link's comments via CurrentPage and publishes them as a flat list, each top
 * comment followed by its replies. Loading starts at construction and starts over on a sort change
 * or when LinkEvents reports changed comments. Votes patch the loaded pages in place and report
 * the changed row's position; menu taps go out through LinkEvents, and profile, tag and photo taps
 * through this model's own channels.
 */
package linkcomments

import account.SessionManager
import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import api.message
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import linkdetails.LinkEvents
import linkdetails.LinkService
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.CurrentPage
import pl.taldedor.droid.data.network.model.Photo
import pl.taldedor.droid.data.persistence.CommentsPrefs
import pl.taldedor.droid.ui.link.comments.CommentMenu
import pl.taldedor.droid.ui.link.comments.CommentsSort
import utils.showLoginScreen

/**
 * The comments of link [linkId] page by page, each followed by its replies, in the sort that
 * CommentsPrefs keeps; votes on them.
 */
class CommentsViewModel(
    private val linkId: Int,
    private val service: LinkService,
    private val session: SessionManager,
    private val events: LinkEvents,
    private val context: Context,
) : ViewModel() {

    private val page = CurrentPage<Comment>()

    /**
     * Typed as Any for the adapter, but show() puts only Comment objects in it, which the cast in
     * sendCommentsVote relies on.
     */
    private val commentsState = MutableStateFlow<List<Any>>(emptyList())
    val comments: Flow<List<Any>> = commentsState

    /** The server keeps no read marks, so no comment is marked read. */
    val markAsReadId: Flow<Int> = emptyFlow()

    private val loadingState = MutableStateFlow(false)
    val isLoading: Flow<Boolean> = loadingState

    private val messages = Channel<String>(Channel.BUFFERED)
    val showSnackbarMessage: Flow<String> = messages.receiveAsFlow()

    /**
     * Null until the first page answers, so commentsCount emits nothing before a total is known.
     */
    private val countState = MutableStateFlow<Int?>(null)
    val commentsCount: Flow<Int> = countState.filterNotNull()

    /**
     * Conflated: loading errors not yet read collapse into one signal.
     */
    private val loadingErrors = Channel<Unit>(Channel.CONFLATED)
    val loadingError: Flow<Unit> = loadingErrors.receiveAsFlow()

    private val changedPositions = Channel<Int>(Channel.BUFFERED)
    val changedItemPosition: Flow<Int> = changedPositions.receiveAsFlow()

    private val profiles = Channel<String>(Channel.BUFFERED)
    val profileToOpen: Flow<String> = profiles.receiveAsFlow()
    private val tags = Channel<String>(Channel.BUFFERED)
    val tagToOpen: Flow<String> = tags.receiveAsFlow()
    private val photos = Channel<Photo>(Channel.BUFFERED)
    val photoToOpen: Flow<Photo> = photos.receiveAsFlow()

    val sort: CommentsSort
        get() = CommentsPrefs.sortType

    private var loadJob: Job? = null

    init {
        reload()
        // Any change LinkDetailsViewModel reports, such as a comment sent, deleted or favourited,
        // reloads the list.
        viewModelScope.launch { events.commentsChanged.collect { reload() } }
    }

    fun updateSort(sort: CommentsSort) {
        CommentsPrefs.sortType = sort
        reload()
    }

    fun loadNextPage() {
        // The job is kept so that reload can cancel a page still loading.
        loadJob = viewModelScope.launch {
            // The spinner shows only while no comments are loaded; later pages load with the list
            // on screen.
            loadingState.value = page.allItems.isEmpty()
            page.runFetchNextPage(
                fetch = { key -> apiResult { service.comments(linkId, sort.value, key) } },
                onSuccess = { response ->
                    page.allItems = page.allItems + response.data
                    countState.value = response.pagination.total
                    show()
                },
                onError = { error ->
                    messages.send(error.message)
                    loadingErrors.send(Unit)
                },
                forceFetch = false,
            )
            loadingState.value = false
        }
    }

    /** Votes [comment] up (1) or down (-1); the same vote again takes it back. */
    fun sendCommentsVote(comment: Comment, type: Int) {
        // Signed out, the login screen opens and no vote is sent.
        if (!session.isLoggedIn) return context.showLoginScreen()
        viewModelScope.launch {
            val result = service.vote(comment, type)
            result.error?.let { return@launch messages.send(it.message) }
            val voted = result.data!!.data
            // The server's copy replaces the voted comment or reply in the loaded pages; a top
            // comment keeps its loaded replies.
            page.allItems = page.allItems.map { it.replacing(voted) }
            show()
            // Position in the flat list, replies included; an id not found gives -1.
            changedPositions.send(commentsState.value.indexOfFirst { (it as Comment).id == voted.id })
        }
    }

    fun parseMenuButtonClick(view: View, comment: Comment, type: String) {
        when (type) {
            CommentMenu.THREAD -> events.threads.trySend(comment.slug to comment.id)
            CommentMenu.REPLY -> events.replies.trySend(comment)
            CommentMenu.EDIT -> events.edits.trySend(comment)
            CommentMenu.ACTIONS -> events.actions.trySend(comment)
        }
    }

    fun openProfile(name: String) {
        profiles.trySend(name)
    }

    fun openTag(tag: String) {
        tags.trySend(tag)
    }

    fun openPhoto(item: Photo) {
        photos.trySend(item)
    }

    fun markCommentsAsRead(id: Int) = Unit

    private fun reload() {
        loadJob?.cancel()
        // Cancelling first keeps a page still loading from adding its comments after the reset.
        page.reset()
        loadNextPage()
    }

    private fun show() {
        val username = session.profile?.username.orEmpty()
        // For example, A with replies A1 and A2, then B, gives A, A1, A2, B; each item gets the
        // signed-in username, empty when signed out.
        commentsState.value = page.allItems.flatMap { listOf(it) + it.comments?.items.orEmpty() }
            .onEach { it.usernameLogged = username }
    }
}
