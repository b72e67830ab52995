package pl.taldedor.droid.ui.link.comments

import adapter.adapterDelegate
import android.view.View
import androidx.core.view.isVisible
import databinding.ItemListCommentBinding
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Author
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.Photo

/** A comment's menu buttons: its replies' thread, replying to it, editing it and its action sheet. */
object CommentMenu {
    const val THREAD = "thread"
    const val REPLY = "reply"
    const val EDIT = "edit"
    const val ACTIONS = "actions"
}

/**
 * A comment's row: author, content, votes with the buttons that vote it up (1) or down (-1), its
 * replies' thread, a reply to it, for its author editing, and its actions. A reply is indented under
 * its parent.
 */
fun commentAdapterDelegate(
    onVoteClick: (Comment, Int) -> Unit,
    onMenuClick: (View, Comment, String) -> Unit,
    onAuthorClick: (Author) -> Unit,
    onTagClick: (String) -> Unit,
    onPhotoClick: (Photo) -> Unit,
) = adapterDelegate<Comment, ItemListCommentBinding>(ItemListCommentBinding::inflate) { comment ->
    root.setPaddingRelative(if (comment.parentId != null && comment.parentId != comment.id) 48 else 8, 8, 8, 8)
    author.text = comment.author.username
    author.setOnClickListener { onAuthorClick(comment.author) }
    commentView.onPhotoClick = onPhotoClick
    commentView.bindComment(false, comment)
    votes.text = (comment.votes.up - comment.votes.down).toString()
    voteUp.isSelected = comment.voted == 1
    voteDown.isSelected = comment.voted == -1
    voteUp.setOnClickListener { onVoteClick(comment, 1) }
    voteDown.setOnClickListener { onVoteClick(comment, -1) }
    val replyCount = comment.comments?.count ?: 0
    replies.isVisible = replyCount > 0
    replies.text = root.context.getString(R.string.comment_replies, replyCount)
    replies.setOnClickListener { onMenuClick(it, comment, CommentMenu.THREAD) }
    reply.setOnClickListener { onMenuClick(it, comment, CommentMenu.REPLY) }
    edit.isVisible = comment.editable
    edit.setOnClickListener { onMenuClick(it, comment, CommentMenu.EDIT) }
    actions.setOnClickListener { onMenuClick(it, comment, CommentMenu.ACTIONS) }
}
