package linkcomments

import api.ApiResult
import api.apiResult
import linkdetails.LinkService
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.DataResponse

/** Votes [comment] up (1) or down (-1); the vote it has already is taken back. */
suspend fun LinkService.vote(comment: Comment, type: Int): ApiResult<DataResponse<Comment>> = apiResult {
    if (comment.voted == type) undoCommentVote(comment.id) else voteComment(comment.id, if (type > 0) "up" else "down")
}

/** This comment with [voted] in place of itself or of its reply, replies kept. */
fun Comment.replacing(voted: Comment): Comment =
    if (id == voted.id) voted.copy(comments = comments)
    else copy(comments = comments?.let { replies -> replies.copy(items = replies.items?.map { if (it.id == voted.id) voted else it }) })
