/*
 * Loads one entry and its comments through EntryService and gives them to the screen as flows,
 * with one-off outcomes (errors, quotes, screens to open, voter lists, comments to edit) sent
 * through buffered channels. refresh fetches the entry, then resets the CurrentPage and calls
 * loadMore for the first page of comments; later pages are added to page.allItems. Votes,
 * favourites and survey answers replace either the whole entry or the one comment whose id matches
 * with what the server returns. Actions that need a signed-in user open the login screen instead
 * when no one is signed in, and several flows stay empty while their handlers do nothing.
 */
package entry

import account.SessionManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import api.apiResult
import di.apiBaseUrl
import entryform.EntryItemArgs
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.ActionsEntry
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.CurrentPage
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.Entry
import pl.taldedor.droid.data.network.model.Upvote
import pl.taldedor.droid.data.network.model.request.VoteSurveyRequest
import pl.taldedor.droid.data.network.model.toQuote
import pl.taldedor.droid.data.network.model.toQuoteMarkdown
import pl.taldedor.droid.ui.dialog.actions.ActionsDialog
import pl.taldedor.droid.ui.dialog.actions.model.ActionItem
import utils.showLoginScreen

/** What the entry screen's menu reads: the entry's actions, once it is loaded. */
data class MainContent(val content: ActionsEntry?)

/**
 * Entry [entryId] from the server with its comments, page by page, the votes on them, and the
 * actions on the entry and on its comments.
 */
class EntryDetailsViewModel(
    private val entryId: Int,
    private val service: EntryService,
    private val session: SessionManager,
    private val context: Context,
) : ViewModel() {

    /**
     * Null until the first successful refresh; until then items holds only comments and
     * mainContent has no actions.
     */
    private val entryState = MutableStateFlow<Entry?>(null)
    /**
     * Keeps the paging position and allItems, the comments loaded so far; every change to allItems
     * is copied into commentsState so that the list redraws.
     */
    private val page = CurrentPage<Comment>()
    private val commentsState = MutableStateFlow<List<Comment>>(emptyList())

    /**
     * Started eagerly in viewModelScope, so value follows the entry even before anyone collects
     * it.
     */
    val mainContent: StateFlow<MainContent> =
        entryState.map { MainContent(it?.actions) }.stateIn(viewModelScope, SharingStarted.Eagerly, MainContent(null))

    /** The entry, then its comments. */
    val items: Flow<List<Any>> = combine(entryState, commentsState) { entry, comments -> listOfNotNull(entry) + comments }

    /**
     * Every failed call ends here; the buffer keeps errors until the screen collects them, and
     * receiveAsFlow gives each one to a single collector.
     */
    private val errorEvents = Channel<Exception>(Channel.BUFFERED)
    val errors: Flow<Exception> = errorEvents.receiveAsFlow()

    /** A text for the editor: a quote of the entry, or the mention of a comment's author. */
    private val quoteEvents = Channel<String>(Channel.BUFFERED)
    val onQuoteCreated: Flow<String> = quoteEvents.receiveAsFlow()

    private val commentAddedEvents = Channel<Unit>(Channel.BUFFERED)
    val commentAdded: Flow<Unit> = commentAddedEvents.receiveAsFlow()
    val sendStatus: StateFlow<Boolean> = MutableStateFlow(false)

    /** Screens to open: the entry form, a report page. */
    private val navigationEvents = Channel<NavDirections>(Channel.BUFFERED)
    val navigation: Flow<NavDirections> = navigationEvents.receiveAsFlow()

    /** Who voted the entry up, to be shown. */
    private val votersEvents = Channel<List<Upvote>>(Channel.BUFFERED)
    val voters: Flow<List<Upvote>> = votersEvents.receiveAsFlow()

    /** A comment of the entry to edit in the editor. */
    private val commentEditEvents = Channel<EntryModel>(Channel.BUFFERED)
    val commentToEdit: Flow<EntryModel> = commentEditEvents.receiveAsFlow()

    // Effects the screen only acknowledges; it shows none of them.
    val favoriteAnimationState: Flow<Boolean> = emptyFlow()
    val options: Flow<List<ActionItem>> = emptyFlow()
    val mediaPreview: Flow<String> = emptyFlow()
    val showQuotedEntry: Flow<Int> = emptyFlow()
    val itemLiked: Flow<Int> = emptyFlow()
    val events: Flow<Any> = emptyFlow()
    val restrictions: Flow<Boolean> = emptyFlow()
    fun onFavoriteAnimationCompleted() = Unit
    fun entryActionDismissed() = Unit
    fun hideMediaPreview() = Unit
    fun openQuotedEntry(id: Int) = Unit
    fun stopVoteAnimation() = Unit
    fun onEventHandled(event: Any) = Unit
    fun restrictionsChanged(restricted: Boolean) = Unit

    /**
     * Loading begins as soon as the view model is made, so the screen need not ask for it.
     */
    init {
        refresh()
    }

    /** Loads the entry and its first page of comments again. */
    fun refresh() {
        viewModelScope.launch {
            // On failure only the error is sent, and the entry and comments on screen keep their
            // old values.
            val result = apiResult { service.entry(entryId) }
            result.error?.let { return@launch errorEvents.send(it.exception) }
            entryState.value = result.data!!.data
            // The paging is reset only after the entry has loaded, so a failed refresh never
            // empties the comments.
            page.reset()
            commentsState.value = emptyList()
            // With the page reset, this fetches the first page again.
            loadMore()
        }
    }

    fun loadMore() {
        viewModelScope.launch {
            // The next page's key comes from CurrentPage; each successful page is appended, so
            // pages of 2 and then 3 comments give 5 in allItems.
            page.runFetchNextPage(
                fetch = { key -> apiResult { service.comments(entryId, key) } },
                onSuccess = { response ->
                    page.allItems = page.allItems + response.data
                    commentsState.value = page.allItems
                },
                onError = { errorEvents.send(it.exception) },
                forceFetch = false,
            )
        }
    }

    /** The editor sent a comment: the list shows it, and the editor starts anew. */
    fun addComment() {
        // The event is sent at once, without waiting for the reload to finish.
        refresh()
        commentAddedEvents.trySend(Unit)
    }

    fun openVoteGraph() = showVoters()

    /** Votes the entry up, or takes back its vote. */
    fun voteEntry(entry: Entry) = update { if (entry.voted == 0) service.vote(entry.id) else service.undoVote(entry.id) }

    /**
     * The chosen answer goes in a DataRequest, and the entry the server returns replaces the one
     * shown.
     */
    fun voteSurvey(entry: Entry, answerId: Int) = update { service.voteSurvey(entry.id, DataRequest(VoteSurveyRequest(answerId))) }

    /** Votes [comment] up, or takes back its vote. */
    fun voteComment(comment: Comment) =
        updateComment { if (comment.voted == 0) service.voteComment(comment.id) else service.undoCommentVote(comment.id) }

    /** Shows the comment the server answers [call] with in its place. */
    private fun updateComment(call: suspend () -> DataResponse<Comment>) {
        // Signed out, no request is made.
        if (!session.isLoggedIn) return context.showLoginScreen()
        viewModelScope.launch {
            val result = apiResult { call() }
            // Only the comment with the returned id is replaced; if none matches, the list stays
            // as it was.
            result.data?.data?.let { changed ->
                page.allItems = page.allItems.map { if (it.id == changed.id) changed else it }
                commentsState.value = page.allItems
            }
            // Data and error are checked separately, so a result with neither does nothing.
            result.error?.let { errorEvents.send(it.exception) }
        }
    }

    /** A reply to [comment] starts with its author's name. */
    fun reply(comment: Comment) {
        // For author "ala" the editor gets "@ala " with a trailing space, ready for the reply's
        // text.
        quoteEvents.trySend("@${comment.author.username} ")
    }

    /** The entry's actions that apply to it, as the sheet offers them. */
    fun actions(entry: Entry): List<ActionItem> = ActionItem.ENTRY_ACTIONS.filter {
        // FAVORITE stays only when allowed and not yet favourited, UNFAVORITE only when allowed
        // and favourited, so at most one of the two is offered; items without a rule are kept.
        when (it) {
            ActionItem.FAVORITE -> entry.actions.createFavourite && !entry.favourite
            ActionItem.UNFAVORITE -> entry.actions.deleteFavourite && entry.favourite
            ActionItem.EDIT -> entry.actions.update
            ActionItem.DELETE -> entry.actions.delete
            else -> true
        }
    }

    /**
     * Does the entry action that the sheet put in result under ActionsDialog.ACTION; with no
     * action there, nothing happens.
     */
    fun onActionSelected(entry: Entry, result: Bundle) {
        val action = BundleCompat.getParcelable(result, ActionsDialog.ACTION, ActionItem::class.java) ?: return
        // Only the actions in SIGNED_IN_ACTIONS are stopped here; quoting, copying, voters and
        // reporting also run signed out.
        if (!session.isLoggedIn && action in SIGNED_IN_ACTIONS) return context.showLoginScreen()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        when (action) {
            ActionItem.QUOTE -> quoteEvents.trySend(entry.toQuoteMarkdown())
            ActionItem.COPY_CONTENT -> clipboard.setPrimaryClip(ClipData.newPlainText(entry.author.username, entry.content))
            // For entry 5 the copied text is apiBaseUrl followed by "entries/5".
            ActionItem.COPY_SOURCE_ENTRY -> clipboard.setPrimaryClip(ClipData.newPlainText(entry.author.username, "${apiBaseUrl}entries/${entry.id}"))
            ActionItem.UPVOTERS -> showVoters()
            ActionItem.FAVORITE -> update { service.favourite(entry.id) }
            ActionItem.UNFAVORITE -> update { service.unfavourite(entry.id) }
            // Reporting opens the web view at the entry's report address, with its title taken
            // from a string resource.
            ActionItem.REPORT -> navigationEvents.trySend(
                Directions(R.id.webView, bundleOf("url" to "${apiBaseUrl}reports/entries/${entry.id}", "webTitleRes" to R.string.report_entry))
            )
            // The entry form gets the entry's id, text, adult mark and tags to edit.
            ActionItem.EDIT -> navigationEvents.trySend(
                Directions(R.id.entryForm, bundleOf("entryItemArgs" to EntryItemArgs(entry.id, entry.content, entry.adult, entry.tags)))
            )
            // After a delete the entry is loaded again from the server, and its comments from the
            // first page.
            ActionItem.DELETE -> viewModelScope.launch {
                val error = apiResult { service.delete(entry.id) }.error
                if (error == null) refresh() else errorEvents.send(error.exception)
            }
            else -> Unit
        }
    }

    /** Does [comment]'s action that the sheet gave in [result]. */
    fun onCommentActionSelected(comment: Comment, result: Bundle) {
        val action = BundleCompat.getParcelable(result, ActionsDialog.ACTION, ActionItem::class.java) ?: return
        if (!session.isLoggedIn && action in SIGNED_IN_ACTIONS) return context.showLoginScreen()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        when (action) {
            // Comments are quoted with toQuote, while the entry uses toQuoteMarkdown.
            ActionItem.QUOTE -> quoteEvents.trySend(comment.toQuote())
            ActionItem.COPY_CONTENT -> clipboard.setPrimaryClip(ClipData.newPlainText(comment.author.username, comment.content))
            ActionItem.COPY_SOURCE_COMMENT ->
                clipboard.setPrimaryClip(ClipData.newPlainText(comment.author.username, "${apiBaseUrl}entries/comments/${comment.id}"))
            // Lists the voters of this comment instead of showVoters' default, the entry's voters.
            ActionItem.UPVOTERS -> showVoters { service.commentVoters(comment.id) }
            ActionItem.FAVORITE -> updateComment { service.favouriteComment(comment.id) }
            ActionItem.UNFAVORITE -> updateComment { service.unfavouriteComment(comment.id) }
            ActionItem.REPORT -> navigationEvents.trySend(
                Directions(R.id.webView, bundleOf("url" to "${apiBaseUrl}reports/entries/comments/${comment.id}", "webTitleRes" to R.string.report_comment))
            )
            // A comment is edited in this screen's editor through commentToEdit rather than on
            // another screen; its EntryModel has no linkId or title.
            ActionItem.EDIT -> commentEditEvents.trySend(EntryModel(comment.id, comment.content, comment.adult))
            // A deleted comment disappears once refresh has reloaded the entry and its first page
            // of comments.
            ActionItem.DELETE -> viewModelScope.launch {
                val error = apiResult { service.deleteComment(comment.id) }.error
                if (error == null) refresh() else errorEvents.send(error.exception)
            }
            else -> Unit
        }
    }

    /**
     * By default lists the voters of this view model's entry; comment actions pass their own call.
     */
    private fun showVoters(call: suspend () -> DataResponse<List<Upvote>> = { service.voters(entryId) }) {
        viewModelScope.launch {
            val result = apiResult { call() }
            // Voters go to voters and failures to errors, each checked on its own.
            result.data?.let { votersEvents.send(it.data) }
            result.error?.let { errorEvents.send(it.exception) }
        }
    }

    /** Shows the entry the server answers [call] with. */
    private fun update(call: suspend () -> DataResponse<Entry>) {
        // Like updateComment, it asks a signed-out user to sign in and sends no request.
        if (!session.isLoggedIn) return context.showLoginScreen()
        viewModelScope.launch {
            val result = apiResult { call() }
            // The entry is replaced as a whole, and the comments are left as they are.
            result.data?.let { entryState.value = it.data }
            result.error?.let { errorEvents.send(it.exception) }
        }
    }

    private companion object {
        /**
         * Shared by onActionSelected and onCommentActionSelected to decide which actions first
         * need sign-in.
         */
        val SIGNED_IN_ACTIONS = setOf(ActionItem.FAVORITE, ActionItem.UNFAVORITE, ActionItem.EDIT, ActionItem.DELETE)
    }
}

/** A way to destination [actionId] of the main graph with its [arguments]. */
private data class Directions(override val actionId: Int, override val arguments: Bundle) : NavDirections
