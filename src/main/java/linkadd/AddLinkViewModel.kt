package linkadd

import account.SessionManager
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import api.apiResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import linkdetails.Directions
import linkdetails.LinkService
import linkdrafts.LinkDraft
import linkdrafts.LinkDraftsFragmentArgs
import linkform.LinkFormFragmentArgs
import linkform.from
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.request.CreateLinkDraftRequest
import pl.taldedor.droid.ui.link.add.form.model.LinkForm
import util.ViewUtils

/** What the first step shows: how many drafts the user has, and whether a draft is being made. */
data class AddLinkState(val draftsCount: Int = 0, val isLoading: Boolean = false)

/**
 * Adding a link, step one: the URL typed makes a draft on the server, which the link form goes on
 * with; the user's drafts are a tap away.
 */
class AddLinkViewModel(
    private val service: LinkService,
    private val session: SessionManager,
    private val context: Context,
) : ViewModel() {

    private val stateFlow = MutableStateFlow(AddLinkState())
    val state: Flow<AddLinkState> = stateFlow
    private val errorEvents = Channel<Exception>(Channel.BUFFERED)
    val errors: Flow<Exception> = errorEvents.receiveAsFlow()
    private val navigationEvents = Channel<NavDirections>(Channel.BUFFERED)
    val navigation: Flow<NavDirections> = navigationEvents.receiveAsFlow()

    private var drafts = emptyList<LinkDraft>()
    private var url = ""

    fun onUrlChanged(text: String) {
        url = text.trim()
    }

    /** The signed-in user's drafts; signed out there are none. */
    suspend fun loadDrafts() {
        if (!session.isLoggedIn) return
        val result = apiResult { service.drafts() }
        result.error?.let { return errorEvents.send(it.exception) }
        drafts = result.data!!.data
        stateFlow.update { it.copy(draftsCount = drafts.size) }
    }

    fun onDraftsClicked() {
        navigationEvents.trySend(Directions(R.id.linkDrafts, LinkDraftsFragmentArgs(drafts.toTypedArray()).toBundle()))
    }

    /** Makes a draft of the URL typed and opens it in the form; an empty or malformed URL is refused. */
    fun onNextClicked() {
        if (!ViewUtils.isUrl(url)) {
            errorEvents.trySend(Exception(context.getString(R.string.add_link_wrong_url)))
            return
        }
        if (stateFlow.value.isLoading) return
        stateFlow.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val result = apiResult { service.draft(service.createDraft(DataRequest(CreateLinkDraftRequest(url))).data.key) }
            stateFlow.update { it.copy(isLoading = false) }
            result.error?.let { errorEvents.send(it.exception) }
            result.data?.let { navigationEvents.send(Directions(R.id.linkForm, LinkFormFragmentArgs(LinkForm.from(it.data)).toBundle())) }
        }
    }
}
