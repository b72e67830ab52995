/*
 * Connects the thread fragment to its ThreadViewModel. Each suspend extension collects one flow of
 * the view model and applies each value to the fragment's views, its recycler adapter or its link
 * host. The row delegate sends the row's clicks back to the same view model. Collecting a
 * StateFlow never completes, so each observer must run in its own coroutine.
 */
package thread

import adapter.CompositeAdapter
import androidx.core.view.isVisible
import databinding.FragmentLinkCommentsThreadBinding
import linkdetails.LinkDetailsHost
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.link.comments.CommentMenu
import pl.taldedor.droid.ui.link.comments.commentAdapterDelegate as linkCommentAdapterDelegate
import pl.taldedor.droid.ui.link.comments.thread.LinkCommentsThreadFragment

/** A thread's comment row, as the comments tab shows one, acting through [viewModel]. */
fun commentAdapterDelegate(viewModel: ThreadViewModel) = linkCommentAdapterDelegate(
    onVoteClick = viewModel::onVoteClick,
    onMenuClick = { _, comment, type ->
        if (type == CommentMenu.EDIT) viewModel.onEditClick(comment)
        if (type == CommentMenu.ACTIONS) viewModel.events.actions.trySend(comment)
    },
    onAuthorClick = { viewModel.onAuthorClick(it.username) },
    onTagClick = viewModel::onTagClick,
    onPhotoClick = viewModel::onPhotoClick,
)

private val LinkCommentsThreadFragment.views: FragmentLinkCommentsThreadBinding
    get() = binding

/**
 * The host is the fragment's parentHost when set, otherwise its parent fragment if that implements
 * LinkDetailsHost. When there is neither, photo, error, profile and tag requests are dropped
 * without effect.
 */
private val LinkCommentsThreadFragment.linkHost: LinkDetailsHost?
    get() = parentHost ?: parentFragment as? LinkDetailsHost

/**
 * The cast throws if the recycler's adapter is unset or is not a CompositeAdapter. Observers must
 * start only after the adapter is attached.
 */
private val LinkCommentsThreadFragment.adapter: CompositeAdapter
    get() = views.commentsThreadRecycler.adapter as CompositeAdapter

/** The fold button says whether the replies show. */
suspend fun LinkCommentsThreadFragment.observeThreadState(): Unit = threadViewModel.expanded.collect { expanded ->
    views.threadButton.layoutThreadButton.setText(if (expanded) R.string.thread_collapse else R.string.thread_expand)
}

/**
 * Replaces every row at once, since folding or unfolding changes the list's length.
 */
suspend fun LinkCommentsThreadFragment.observeComments(): Unit = threadViewModel.comments.collect {
    adapter.items = it
    adapter.notifyDataSetChanged()
}

/**
 * Redraws only the row whose vote changed. The view model sends that row's index in the list it
 * currently shows.
 */
suspend fun LinkCommentsThreadFragment.observeVotes(): Unit = threadViewModel.changedPosition.collect {
    adapter.notifyItemChanged(it)
}

suspend fun LinkCommentsThreadFragment.observeNavigation(): Unit = threadViewModel.photoToOpen.collect {
    linkHost?.showPhotoViewDialog(it)
}

suspend fun LinkCommentsThreadFragment.observeErrors(): Unit = threadViewModel.errors.collect {
    linkHost?.showSnackbarMessage(it)
}

/**
 * The fold button is disabled while the thread loads.
 */
suspend fun LinkCommentsThreadFragment.observeLoading(): Unit = threadViewModel.loading.collect { loading ->
    views.threadButton.layoutThreadButton.isEnabled = !loading
}

/** A comment sent or edited elsewhere on the link shows here too. */
suspend fun LinkCommentsThreadFragment.observeRefresh(): Unit = threadViewModel.events.commentsChanged.collect {
    // Reloads the whole thread from the server rather than patching one comment.
    threadViewModel.refresh()
}

suspend fun LinkCommentsThreadFragment.observeAuthor(): Unit = threadViewModel.profileToOpen.collect {
    linkHost?.startProfileActivity(it)
}

/** The fold button shows only when there are replies to fold. */
suspend fun LinkCommentsThreadFragment.observeReplies(): Unit = threadViewModel.replyCount.collect { count ->
    views.threadButton.layoutThreadButton.isVisible = count > 0
}

suspend fun LinkCommentsThreadFragment.observeTags(): Unit = threadViewModel.tagToOpen.collect {
    linkHost?.startTagActivity(it)
}
