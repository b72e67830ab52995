package Fc

import Kc.EditEntryModel
import Kc.EditType
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import api.message
import attachment.EmbedAttachmentItem
import attachment.SurveyAttachmentSource
import editor.EditorType
import j2.PollState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import linkdetails.LinkEvents
import linkdetails.LinkService
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.request.CreateCommentRequest
import pl.taldedor.droid.ui.editor.model.SurveyAttachmentItem

/**
 * Sends what the editor holds: a link's comment, a reply, or an edit of a comment. Entries and
 * their comments are written by the microblog's screens, which this editor doesn't send yet.
 */
class EditorViewModel(
    private val service: LinkService,
    private val events: LinkEvents,
) : ViewModel() {

    /** What the editor writes now. */
    var target: EditorType? = null

    val attachments = MutableStateFlow<List<Any>>(emptyList())
    val attachmentsUrls: Flow<List<String>> = attachments.map { list -> list.filterIsInstance<EmbedAttachmentItem>().map { it.url } }
    val uploadState: StateFlow<Boolean> = MutableStateFlow(false)
    val pollState: StateFlow<PollState?> = MutableStateFlow(null)

    private val events_ = Channel<Any>(Channel.BUFFERED)
    val event: Flow<Any> = events_.receiveAsFlow()

    private val results = Channel<EditResult>(Channel.BUFFERED)
    val editedEntry: Flow<EditResult> = results.receiveAsFlow()

    /** A survey among the attachments needs a question and two answers; else it says so and refuses. */
    fun verifyContent(poll: PollState, context: Context): Boolean {
        val valid = attachments.value.filterIsInstance<SurveyAttachmentItem>()
            .all { it.question.isNotBlank() && (it.answers?.size ?: 0) >= 2 }
        if (!valid) Toast.makeText(context, R.string.survey_incomplete, Toast.LENGTH_LONG).show()
        return valid
    }

    fun getEmbedUrls(): List<String> = attachments.value.filterIsInstance<EmbedAttachmentItem>().map { it.url }

    fun loadEmbed(item: EmbedAttachmentItem) {
        attachments.value = attachments.value + item
    }

    fun uploadFile(source: SurveyAttachmentSource) {
        attachments.value = attachments.value + source
    }

    /** A reply to comment [parentId] of link [sourceId]. */
    fun sendPromotedComment(sourceId: Int, commentId: Int, parentId: Int, content: String, attachments: List<String>, adult: Boolean) =
        send(EditEntryModel(EditType.NEW, null, commentId, parentId, sourceId, content, attachments, adult)) {
            service.reply(sourceId, parentId, request(content, attachments, adult))
        }

    /** A comment on entry [entryId]. */
    fun sendNewComment(entryId: Int, commentId: Int, content: String, attachments: List<String>, adult: Boolean) =
        unsupported()

    /** The new text of the editor's target [entryId]: for a link, a comment on it. */
    fun sendNewEntry(entryId: Int, content: String, adult: Boolean, poll: PollState, attachments: List<String>) =
        if (target != EditorType.COMMENT) unsupported()
        else send(EditEntryModel(EditType.NEW, null, null, null, entryId, content, attachments, adult)) {
            service.comment(entryId, request(content, attachments, adult))
        }

    fun editComment(commentId: Int, content: String, adult: Boolean) =
        send(EditEntryModel(EditType.EDIT, null, commentId, null, null, content, emptyList(), adult)) {
            service.editComment(commentId, request(content, getEmbedUrls(), adult))
        }

    fun editEntry(entryId: Int, content: String, adult: Boolean) = unsupported()

    private fun request(content: String, attachments: List<String>, adult: Boolean) =
        DataRequest(CreateCommentRequest(content, attachments.firstOrNull(), null, adult))

    private fun send(model: EditEntryModel, call: suspend () -> DataResponse<Comment>) {
        viewModelScope.launch {
            val result = apiResult { call() }
            results.send(EditResult(model.takeIf { result.error == null }, result.error?.let { Exception(it.message) }))
            if (result.error == null) events.commentSent.tryEmit(Unit)
        }
    }

    private fun unsupported() {
        results.trySend(EditResult(null, UnsupportedOperationException("Wpisy wysyła mikroblog")))
    }
}
