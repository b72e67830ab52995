package Fc

import Kc.EditEntryModel
import Kc.EditType
import android.content.Context
import android.net.Uri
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
import entry.EntryEvents
import entry.EntryService
import kotlinx.coroutines.flow.MutableSharedFlow
import linkdetails.LinkEvents
import linkdetails.LinkService
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.request.CreateCommentRequest
import pl.taldedor.droid.data.network.model.request.CreateEntryRequest
import pl.taldedor.droid.data.network.model.request.CreateSurveyRequest
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pl.taldedor.droid.ui.editor.model.SurveyAttachmentItem

/**
 * Sends what the editor holds: a link's comment, a reply, an edit of a comment; a comment on an
 * entry, a new entry with its photo and survey, an edit of an entry. A picked photo is uploaded
 * as soon as it is attached.
 */
class EditorViewModel(
    private val service: LinkService,
    private val events: LinkEvents,
    private val entries: EntryService,
    private val entryEvents: EntryEvents,
    private val context: Context,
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

    private val sentTexts = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val sent: Flow<String> = sentTexts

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

    /** Attaches the photo of [source] and uploads it from its url; once uploaded it has its key. */
    fun uploadFile(source: SurveyAttachmentSource) {
        attachments.value = attachments.value + source
        val url = source.url ?: return
        viewModelScope.launch {
            val result = apiResult {
                val bytes = context.contentResolver.openInputStream(Uri.parse(url))!!.use { it.readBytes() }
                val file = RequestBody.create(MediaType.get(context.contentResolver.getType(Uri.parse(url)) ?: "image/jpeg"), bytes)
                entries.uploadPhoto(MultipartBody.Part.createFormData("file", source.name, file)).data
            }
            result.data?.let { photo ->
                attachments.value = attachments.value.map { if (it === source) source.copy(id = photo.key, url = photo.url) else it }
            }
            result.error?.let { error ->
                attachments.value = attachments.value - source
                results.send(EditResult(null, Exception(error.message)))
            }
        }
    }

    /** A reply to comment [parentId] of link [sourceId]. */
    fun sendPromotedComment(sourceId: Int, commentId: Int, parentId: Int, content: String, attachments: List<String>, adult: Boolean) =
        send(EditEntryModel(EditType.NEW, null, commentId, parentId, sourceId, content, attachments, adult)) {
            service.reply(sourceId, parentId, request(content, attachments, adult))
        }

    /** A comment on entry [entryId], in reply to its comment [commentId]. */
    fun sendNewComment(entryId: Int, commentId: Int, content: String, attachments: List<String>, adult: Boolean) =
        send(EditEntryModel(EditType.NEW, entryId, commentId, null, null, content, attachments, adult)) {
            entries.comment(entryId, request(content, attachments, adult))
        }

    /**
     * The new text of the editor's target [entryId]: for a link a comment on it, for an entry a
     * comment on it; with no target a new entry, with the survey made for it.
     */
    fun sendNewEntry(entryId: Int?, content: String, adult: Boolean, poll: PollState, attachments: List<String>) = when {
        target == EditorType.COMMENT -> send(EditEntryModel(EditType.NEW, null, null, null, entryId, content, attachments, adult)) {
            service.comment(entryId!!, request(content, attachments, adult))
        }
        entryId != null -> send(EditEntryModel(EditType.NEW, entryId, null, null, null, content, attachments, adult)) {
            entries.comment(entryId, request(content, attachments, adult))
        }
        else -> send(EditEntryModel(EditType.NEW, null, null, null, null, content, attachments, adult)) {
            entries.create(entryRequest(content, attachments, adult)).also { entryEvents.entrySent.tryEmit(Unit) }
        }
    }

    /** An edit of a link's comment, or with no target of an entry's comment. */
    fun editComment(commentId: Int, content: String, adult: Boolean) =
        send(EditEntryModel(EditType.EDIT, null, commentId, null, null, content, emptyList(), adult)) {
            if (target == null) entries.editComment(commentId, request(content, getEmbedUrls(), adult))
            else service.editComment(commentId, request(content, getEmbedUrls(), adult))
        }

    fun editEntry(entryId: Int, content: String, adult: Boolean) =
        send(EditEntryModel(EditType.EDIT_ENTRY, entryId, null, null, null, content, emptyList(), adult)) {
            entries.edit(entryId, entryRequest(content, getEmbedUrls(), adult))
        }

    private fun request(content: String, attachments: List<String>, adult: Boolean) =
        DataRequest(CreateCommentRequest(content, attachments.firstOrNull(), null, adult))

    /** An entry's request: its photo once uploaded, and its survey, made on the server first. */
    private suspend fun entryRequest(content: String, embeds: List<String>, adult: Boolean): DataRequest<CreateEntryRequest> {
        val photo = attachments.value.filterIsInstance<SurveyAttachmentSource>().firstNotNullOfOrNull { it.id }
        val survey = attachments.value.filterIsInstance<SurveyAttachmentItem>().firstOrNull()?.let {
            entries.createSurvey(DataRequest(CreateSurveyRequest(it.question, it.answers.orEmpty()))).data.surveyId
        }
        return DataRequest(CreateEntryRequest(content, embeds.firstOrNull(), photo, survey, adult))
    }

    /** Sends [model] through [call]; the texts sent are told, and while sending the editor's entry form knows it. */
    private fun send(model: EditEntryModel, call: suspend () -> DataResponse<*>) {
        viewModelScope.launch {
            entryEvents.sending.value = true
            val result = apiResult { call() }
            entryEvents.sending.value = false
            results.send(EditResult(model.takeIf { result.error == null }, result.error?.let { Exception(it.message) }))
            if (result.error == null) {
                events.commentSent.tryEmit(Unit)
                sentTexts.tryEmit(model.content)
            }
        }
    }
}
