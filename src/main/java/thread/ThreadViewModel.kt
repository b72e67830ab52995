/*
 * Holds one comment thread for the thread tab. It fetches the parent comment with its replies, and
 * show() turns that comment into the row list and the reply count, and marks the signed-in
 * username on each row. Folding flips a flag and rebuilds the rows from the kept thread without a
 * new request. A vote goes to the server, and the returned comment replaces its copy in the
 * thread. One-off requests (a changed row, an error, a profile, a tag or a photo) go out through
 * buffered channels, each read by a single collector.
 */
package thread

import account.SessionManager
import android.content.Context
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
import linkcomments.replacing
import linkcomments.vote
import linkdetails.LinkEvents
import linkdetails.LinkService
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.Photo
import utils.showLoginScreen

/**
 * One comment's thread: the comment and all its replies, which can be folded away; votes on them.
 */
class ThreadViewModel(
    private val args: LinkCommentsThreadFragmentArgs,
    private val service: LinkService,
    private val session: SessionManager,
    val events: LinkEvents,
    private val context: Context,
) : ViewModel() {

    /**
     * The last loaded parent comment. It is null until the first successful load, and loadNextPage
     * checks exactly that.
     */
    private val thread = MutableStateFlow<Comment?>(null)

    private val expandedState = MutableStateFlow(true)
    val expanded: StateFlow<Boolean> = expandedState

    private val commentsState = MutableStateFlow<List<Any>>(emptyList())
    val comments: StateFlow<List<Any>> = commentsState

    private val loadingState = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingState

    private val replyCountState = MutableStateFlow(0)
    val replyCount: StateFlow<Int> = replyCountState

    /**
     * The channels are buffered so sends don't wait for a collector. trySend fails only when the
     * buffer is full.
     */
    private val changedPositions = Channel<Int>(Channel.BUFFERED)
    val changedPosition: Flow<Int> = changedPositions.receiveAsFlow()
    private val errorMessages = Channel<String>(Channel.BUFFERED)
    val errors: Flow<String> = errorMessages.receiveAsFlow()
    private val profiles = Channel<String>(Channel.BUFFERED)
    val profileToOpen: Flow<String> = profiles.receiveAsFlow()
    private val tags = Channel<String>(Channel.BUFFERED)
    val tagToOpen: Flow<String> = tags.receiveAsFlow()
    private val photos = Channel<Photo>(Channel.BUFFERED)
    val photoToOpen: Flow<Photo> = photos.receiveAsFlow()

    init {
        loadNextPage()
    }

    /** The thread comes whole in one answer: loads it when it isn't there yet. */
    fun loadNextPage() {
        // Skips the request while a thread is shown or a load is running. refresh() has no such
        // guard, so events can force a reload.
        if (thread.value == null && !loadingState.value) refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            loadingState.value = true
            val result = apiResult { service.thread(args.commentId) }
            result.data?.let { show(it.data) }
            result.error?.let { errorMessages.send(it.message) }
            loadingState.value = false
        }
    }

    fun onToggleThreadClick() {
        expandedState.value = !expandedState.value
        // Before the first load this changes only the flag; afterwards it rebuilds the rows from
        // the kept thread.
        thread.value?.let { show(it) }
    }

    fun onVoteClick(comment: Comment, type: Int) {
        // A signed-out user gets the sign-in screen and no vote is sent.
        if (!session.isLoggedIn) return context.showLoginScreen()
        viewModelScope.launch {
            val result = service.vote(comment, type)
            result.error?.let { return@launch errorMessages.send(it.message) }
            val voted = result.data!!.data
            thread.value?.let { show(it.replacing(voted)) }
            // The index is looked up after show(), so it matches the rows now shown. A reply
            // hidden by folding gives -1.
            changedPositions.send(commentsState.value.indexOfFirst { (it as Comment).id == voted.id })
        }
    }

    fun onEditClick(comment: Comment) {
        events.edits.trySend(comment)
    }

    fun onAuthorClick(username: String) {
        profiles.trySend(username)
    }

    fun onTagClick(tag: String) {
        tags.trySend(tag)
    }

    fun onPhotoClick(photo: Photo) {
        photos.trySend(photo)
    }

    private fun show(parent: Comment) {
        thread.value = parent
        val replies = parent.comments?.items.orEmpty()
        replyCountState.value = replies.size
        // Each row gets the signed-in username, or an empty string when no profile is set, written
        // onto the Comment objects themselves.
        val username = session.profile?.username.orEmpty()
        // The parent is always the first row, and replies follow only while expanded. For example,
        // 3 replies give 4 rows when expanded and 1 row when folded, while replyCount stays 3.
        commentsState.value = (listOf(parent) + if (expandedState.value) replies else emptyList())
            .onEach { it.usernameLogged = username }
    }
}
