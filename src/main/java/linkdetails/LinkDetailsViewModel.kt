/*
 * Loads one link through update(), which writes the link state and the load-error flag from each
 * answer, and keeps the link in a StateFlow the screen observes. Most user actions become a
 * service call whose returned link replaces the shown one, or a one-shot event sent through a
 * buffered channel the screen collects. Comment traffic is shared with the comments tab through
 * LinkEvents: threads, edits, replies and actions arrive from there, and comment changes are
 * emitted back so the tab reloads. Actions in SIGNED_IN_ACTIONS open the login screen while signed
 * out instead of calling the server.
 */
package linkdetails

import account.SessionManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import api.ApiResult
import article.ArticleFragmentArgs
import api.apiResult
import di.apiBaseUrl
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import linkform.LinkFormFragmentArgs
import linkform.from
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.Link
import pl.taldedor.droid.data.network.model.Upvote
import pl.taldedor.droid.data.persistence.LocalSettingsPrefs
import pl.taldedor.droid.domain.entity.ItemEditArgs
import pl.taldedor.droid.ui.dialog.actions.model.ActionItem
import pl.taldedor.droid.ui.link.add.form.model.LinkForm
import pl.taldedor.droid.ui.link.upvotes.UpvotesType
import profile.ProfileRepository
import utils.showLoginScreen

/**
 * One link from the server, the actions on it and on its comments, and which of its tabs shows.
 */
class LinkDetailsViewModel(
    private val args: LinkDetailsFragmentArgs,
    private val service: LinkService,
    private val profiles: ProfileRepository,
    private val session: SessionManager,
    private val events: LinkEvents,
    private val context: Context,
) : ViewModel() {

    /**
     * Null until the first load answers, and again after a delete until the refresh answers;
     * handlers that need the link return early while it is null.
     */
    private val linkState = MutableStateFlow<Link?>(null)
    val link: StateFlow<Link?> = linkState

    /**
     * True only while no link is shown and the last call failed.
     */
    private val loadErrorState = MutableStateFlow(false)
    val loadError: Flow<Boolean> = loadErrorState

    private val openCommentsEvents = Channel<String>(Channel.BUFFERED)
    val openComments: Flow<String> = openCommentsEvents.receiveAsFlow()
    /**
     * Read from the shared LinkEvents channel, so the comments tab's thread taps and the deep link
     * in init reach the same collector.
     */
    val openCommentsThread: Flow<Pair<String, Int>> = events.threads.receiveAsFlow()
    private val openUpvotesEvents = Channel<UpvotesType>(Channel.BUFFERED)
    val openUpvotes: Flow<UpvotesType> = openUpvotesEvents.receiveAsFlow()
    private val openRelatedEvents = Channel<Unit>(Channel.BUFFERED)
    val openRelated: Flow<Unit> = openRelatedEvents.receiveAsFlow()
    val commentToEdit: Flow<Comment> = events.edits.receiveAsFlow()
    val commentToReply: Flow<Comment> = events.replies.receiveAsFlow()
    /** A comment whose actions the sheet offers. */
    val commentActions: Flow<Comment> = events.actions.receiveAsFlow()
    private val quoteEvents = Channel<Comment>(Channel.BUFFERED)
    val commentToQuote: Flow<Comment> = quoteEvents.receiveAsFlow()
    private val votersEvents = Channel<List<Upvote>>(Channel.BUFFERED)
    val commentVoters: Flow<List<Upvote>> = votersEvents.receiveAsFlow()
    /** The editor sent a comment. */
    val commentSubmitted: Flow<Unit> = events.commentSent
    /** Whether someone is signed in, now and after each sign-in or sign-out. */
    val isLoggedIn: Flow<Boolean> = callbackFlow {
        send(session.isLoggedIn)
        val changes = session.onChange { trySend(session.isLoggedIn) }
        // Closing the listener when the collector stops keeps the session from holding on to this
        // flow.
        awaitClose { changes.close() }
    }
    private val expandEditorEvents = Channel<Unit>(Channel.BUFFERED)
    val expandEditor: Flow<Unit> = expandEditorEvents.receiveAsFlow()
    private val collapseEditorEvents = Channel<Unit>(Channel.BUFFERED)
    val collapseEditor: Flow<Unit> = collapseEditorEvents.receiveAsFlow()
    private val itemToEditEvents = Channel<ItemEditArgs>(Channel.BUFFERED)
    val itemToEdit: Flow<ItemEditArgs> = itemToEditEvents.receiveAsFlow()
    /**
     * Starts at the tab the screen was opened with, before the link has loaded.
     */
    private val selectedTabState = MutableStateFlow(args.tab)
    val selectedTab: Flow<Int> = selectedTabState
    private val closeEditorEvents = Channel<Unit>(Channel.BUFFERED)
    val closeEditor: Flow<Unit> = closeEditorEvents.receiveAsFlow()
    /**
     * The setting is read once, when the view model is created, so later changes to it are not
     * emitted.
     */
    val textSize: Flow<Float> = flowOf(LocalSettingsPrefs.linkTextSize)
    private val resetEditorEvents = Channel<Unit>(Channel.BUFFERED)
    val resetEditor: Flow<Unit> = resetEditorEvents.receiveAsFlow()
    private val navigationEvents = Channel<NavDirections>(Channel.BUFFERED)
    val navigation: Flow<NavDirections> = navigationEvents.receiveAsFlow()

    /** Whether the comments show the AMA's answers only. */
    val amaFilterEnabled: Boolean
        get() = LocalSettingsPrefs.showOnlyAma

    init {
        viewModelScope.launch {
            // The tab or thread opens only after a successful load, since onTabSelected and the
            // slug both need the link.
            if (update { service.link(args.linkId) }) {
                // A linked comment shows in its thread; else the tab the screen was opened at.
                val comment = args.commentDeeplinkArgs
                if (comment == null) onTabSelected(args.tab)
                else events.threads.send(linkState.value!!.slug to (comment.parentId ?: comment.id))
            }
        }
    }

    /** The app bar's offset changes nothing the screen keeps. */
    fun onAppBarOffsetChanged(offset: Int) = Unit

    fun refresh() {
        viewModelScope.launch { update { service.link(args.linkId) } }
    }

    fun onTabSelected(position: Int) {
        // Ignored until the link is loaded; the tab index is then not recorded either.
        val link = linkState.value ?: return
        selectedTabState.value = position
        // position must be a LinkDetailsTab ordinal, 0 to 3; any other value throws.
        when (LinkDetailsTab.entries[position]) {
            LinkDetailsTab.COMMENTS -> openCommentsEvents.trySend(link.slug)
            LinkDetailsTab.LINKED -> openRelatedEvents.trySend(Unit)
            LinkDetailsTab.UPVOTES -> openUpvotesEvents.trySend(UpvotesType.UP)
            LinkDetailsTab.DOWNVOTES -> openUpvotesEvents.trySend(UpvotesType.DOWN)
        }
        // Leaving the comments tab collapses the comment editor.
        if (position != LinkDetailsTab.COMMENTS.ordinal) collapseEditorEvents.trySend(Unit)
    }

    /** The vote box: votes the link up, or takes back the vote it has. */
    /** The source of a link that is an article opens the article. */
    fun onSourceClick() {
        val link = linkState.value ?: return
        if (link.source.type == "article") navigationEvents.trySend(Directions(R.id.article, ArticleFragmentArgs(link.id).toBundle()))
    }

    fun onDiggClick() {
        val link = linkState.value ?: return
        // Signed out, the login screen opens and nothing is sent.
        if (!session.isLoggedIn) return context.showLoginScreen()
        viewModelScope.launch {
            // A link not voted (0) gets an up vote; any other vote, up or down, is taken back, so
            // a tap on a down-voted link clears the vote rather than turning it up.
            if (update { if (link.voted == 0) service.vote(link.id, "up") else service.undoVote(link.id) }) {
                // votesChanged is emitted only when the server returned the updated link.
                events.votesChanged.tryEmit(Unit)
            }
        }
    }

    fun onActionSelected(link: Link, result: Bundle) {
        // A result without an action is ignored.
        val action = BundleCompat.getParcelable(result, ACTION, ActionItem::class.java) ?: return
        // SHARE, COPY_SOURCE_LINK and REPORT work signed out; the actions in SIGNED_IN_ACTIONS
        // open the login screen instead.
        if (!session.isLoggedIn && action in SIGNED_IN_ACTIONS) return context.showLoginScreen()
        viewModelScope.launch {
            when (action) {
                // NEW_TASK lets the chooser start from a context that need not be an activity.
                ActionItem.SHARE -> context.startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link.source.url),
                        link.title,
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                ActionItem.DOWNVOTE -> if (update { service.vote(link.id, "down") }) events.votesChanged.tryEmit(Unit)
                // These calls replace the shown link with the server's answer.
                ActionItem.FAVORITE -> update { service.favourite(link.id) }
                ActionItem.UNFAVORITE -> update { service.unfavourite(link.id) }
                ActionItem.OBSERVE_DISCUSSION -> update { service.observe(link.id) }
                ActionItem.REMOVE_OBSERVE_DISCUSSION -> update { service.unobserve(link.id) }
                ActionItem.COPY_SOURCE_LINK -> (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText(link.title, link.source.url))
                ActionItem.REPORT -> navigationEvents.send(
                    Directions(R.id.webView, bundleOf("url" to "${apiBaseUrl}reports/links/${link.id}", "webTitleRes" to R.string.report_link))
                )
                // A successful delete clears the link first, so nothing shows until the refresh
                // answers; should that refresh fail, loadError turns true because no link is
                // shown.
                ActionItem.DELETE -> if (apiResult { service.delete(link.id) }.error == null) {
                    linkState.value = null
                    refresh()
                }
                // Editing opens the link form filled from the shown link.
                ActionItem.EDIT -> navigationEvents.send(Directions(R.id.linkForm, LinkFormFragmentArgs(LinkForm.from(link)).toBundle()))
                else -> Unit
            }
        }
    }

    /** Does [comment]'s action that the sheet gave in [result]; the comments show what changed. */
    fun onCommentActionSelected(comment: Comment, result: Bundle) {
        val action = BundleCompat.getParcelable(result, ACTION, ActionItem::class.java) ?: return
        if (!session.isLoggedIn && action in SIGNED_IN_ACTIONS) return context.showLoginScreen()
        // Fetched before the launch and used by both copy actions.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        viewModelScope.launch {
            when (action) {
                ActionItem.QUOTE -> quoteEvents.send(comment)
                ActionItem.COPY_CONTENT -> clipboard.setPrimaryClip(ClipData.newPlainText(comment.author.username, comment.content))
                // Copies the comment's address under the API base URL; comment 42 gives the base
                // followed by links/comments/42.
                ActionItem.COPY_SOURCE_COMMENT ->
                    clipboard.setPrimaryClip(ClipData.newPlainText(comment.author.username, "${apiBaseUrl}links/comments/${comment.id}"))
                ActionItem.UPVOTERS -> apiResult { service.commentVoters(comment.id) }.data?.let { votersEvents.send(it.data) }
                // On success the comments list reloads through commentsChanged; a failure changes
                // nothing.
                ActionItem.FAVORITE -> if (apiResult { service.favouriteComment(comment.id) }.error == null) events.commentsChanged.emit(Unit)
                ActionItem.UNFAVORITE -> if (apiResult { service.unfavouriteComment(comment.id) }.error == null) events.commentsChanged.emit(Unit)
                ActionItem.REPORT -> navigationEvents.send(
                    Directions(R.id.webView, bundleOf("url" to "${apiBaseUrl}reports/links/comments/${comment.id}", "webTitleRes" to R.string.report_comment))
                )
                // Sent back into the shared edits channel that commentToEdit reads, so the editor
                // opens as it does for a menu edit.
                ActionItem.EDIT -> events.edits.send(comment)
                // A deleted comment reloads the comments and fetches the link again.
                ActionItem.DELETE -> if (apiResult { service.deleteComment(comment.id) }.error == null) {
                    events.commentsChanged.emit(Unit)
                    refresh()
                }
                else -> Unit
            }
        }
    }

    fun onAddCommentClick() {
        expandEditorEvents.trySend(Unit)
    }

    /** A comment was sent: the lists show it and the editor starts anew. */
    fun onCommentSubmitted() {
        // The comments reload, the editor clears, then the link is fetched again.
        events.commentsChanged.tryEmit(Unit)
        resetEditorEvents.trySend(Unit)
        refresh()
    }

    fun blockOwner() {
        val link = linkState.value ?: return
        viewModelScope.launch { apiResult { profiles.block(link.author.username) } }
    }

    fun verifyAma() {
        // Uses the id from the arguments, so it needs no loaded link; the answer replaces the
        // shown link.
        viewModelScope.launch { update { service.verifyAma(args.linkId) } }
    }

    fun endAma() {
        viewModelScope.launch { update { service.endAma(args.linkId) } }
    }

    /** Shows the link the server answers with; true when it answered. */
    private suspend fun update(call: suspend () -> DataResponse<Link>): Boolean {
        val result: ApiResult<DataResponse<Link>> = apiResult { call() }
        // Only a successful answer replaces the link; a failure keeps the last one shown.
        result.data?.let { linkState.value = it.data }
        // For example, a first load that fails gives true; a refresh that fails after a success
        // gives false, and the old link stays.
        loadErrorState.value = linkState.value == null && result.error != null
        return result.data != null
    }

    companion object {
        /** The action sheet's result key for the chosen action. */
        const val ACTION = "action"
        /**
         * The actions that need a signed-in user; both action handlers check against this one set.
         */
        private val SIGNED_IN_ACTIONS = setOf(
            ActionItem.DOWNVOTE, ActionItem.FAVORITE, ActionItem.UNFAVORITE, ActionItem.OBSERVE_DISCUSSION,
            ActionItem.REMOVE_OBSERVE_DISCUSSION, ActionItem.DELETE, ActionItem.EDIT, ActionItem.QUOTE,
        )
    }
}

/** A way to destination [actionId] of the main graph with its [arguments]. */
data class Directions(override val actionId: Int, override val arguments: Bundle) : NavDirections
