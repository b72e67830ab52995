package conversationlist

import account.SessionManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import conversation.MessagesService
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.data.network.model.CurrentPage
import pl.taldedor.droid.domain.entity.Conversation
import utils.ErrorHandler

/** The signed-in user's conversations, newest first, loaded page by page as the list is scrolled. */
class ConversationListVM(
    private val service: MessagesService,
    private val errorHandler: ErrorHandler,
    session: SessionManager,
) : ViewModel() {
    private val page = CurrentPage<Conversation>()
    private val conversationsState = MutableStateFlow<List<Conversation>>(emptyList())
    val conversations: Flow<List<Conversation>> = conversationsState
    private val refreshingState = MutableStateFlow(false)
    val isRefreshing: Flow<Boolean> = refreshingState

    init {
        refresh()
        // A user who signs in while the list is open sees their conversations.
        addCloseable(session.onChange { if (it != null) refresh() })
    }

    /** Loads the conversations again from the first page; a load under way is dropped. */
    fun refresh() {
        viewModelScope.coroutineContext.cancelChildren()
        page.reset()
        refreshingState.value = true
        loadMoreData()
    }

    fun loadMoreData() {
        viewModelScope.launch {
            page.runFetchNextPage(
                fetch = { key -> apiResult { service.conversations(key) } },
                onSuccess = { response ->
                    page.allItems = page.allItems + response.data
                    conversationsState.value = page.allItems
                },
                onError = { errorHandler.handle(it.exception) },
                forceFetch = false,
            )
            refreshingState.value = false
        }
    }

    /** An opened conversation's messages are read. */
    fun selectConversation(conversation: Conversation) {
        page.allItems = page.allItems.map { if (it == conversation) it.copy(unread = false) else it }
        conversationsState.value = page.allItems
    }
}
