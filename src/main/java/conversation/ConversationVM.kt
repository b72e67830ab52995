package conversation

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.request.AddMessageRequest
import pl.taldedor.droid.domain.entity.Message

/**
 * The conversation with the user of [args]: its messages, newest first, older ones loaded as the
 * list is scrolled and new ones as they come; sending, deleting the conversation, blocking and
 * unblocking the user's messages. What happens is told through [alerts], what fails through [errors].
 */
class ConversationVM(args: ConversationFragmentArgs, private val service: MessagesService) : ViewModel() {
    private val username = args.recipient
    private val messagesState = MutableStateFlow<List<Message>>(emptyList())
    val messages: StateFlow<List<Message>> = messagesState
    private val blockedState = MutableStateFlow(false)
    val blocked: Flow<Boolean> = blockedState
    private val sendingState = MutableStateFlow(false)
    val sending: Flow<Boolean> = sendingState
    val recipient: Flow<String> = MutableStateFlow(username)
    private val sentEvents = Channel<Unit>(Channel.BUFFERED)
    val messageSent: Flow<Unit> = sentEvents.receiveAsFlow()
    private val alertEvents = Channel<Int>(Channel.BUFFERED)
    val alerts: Flow<Int> = alertEvents.receiveAsFlow()
    private val errorEvents = Channel<Int>(Channel.BUFFERED)
    val errors: Flow<Int> = errorEvents.receiveAsFlow()
    /** Whether older messages than those listed may still be on the server. */
    private var hasOlder = true

    /** A message's row needs no more than it shows. */
    fun onMessageClicked(message: Message) = Unit

    /** The newest messages; a blocked conversation says so. */
    suspend fun loadConversation() {
        if (fetch(null, null) && blockedState.value) alertEvents.send(R.string.conversation_alert_blocked)
    }

    /** With [refresh], the messages newer than the one of key [newerThan] (all of the newest for null); else older ones. */
    fun loadMessages(refresh: Boolean, newerThan: String? = null) {
        viewModelScope.launch {
            if (refresh) fetch(newerThan, null) else if (hasOlder) fetch(null, messagesState.value.lastOrNull()?.key)
        }
    }

    fun loadMoreData() = loadMessages(false)

    /** While the screen is open, new messages are looked for every few seconds. */
    suspend fun observeNewMessages() {
        while (true) {
            delay(POLL_INTERVAL_MILLIS)
            fetch(messagesState.value.firstOrNull()?.key, null)
        }
    }

    suspend fun markAsRead() {
        apiResult { service.markAsRead(username) }
    }

    /** An empty message is refused; a sent one is listed as the server stored it. */
    fun sendMessage(content: String) {
        if (content.isBlank()) {
            errorEvents.trySend(R.string.message_empty)
            return
        }
        viewModelScope.launch {
            sendingState.value = true
            val result = apiResult { service.send(username, DataRequest(AddMessageRequest(content, null, null, false))).data }
            sendingState.value = false
            val message = result.data ?: return@launch errorEvents.send(R.string.message_send_error)
            messagesState.value = (listOf(message) + messagesState.value).distinctBy { it.key }
            sentEvents.send(Unit)
        }
    }

    fun deleteConversation() = act(R.string.conversation_alert_deleted) {
        service.delete(username)
        messagesState.value = emptyList()
    }

    fun blockMessages() = act(R.string.conversation_alert_blocked) {
        service.block(username)
        blockedState.value = true
    }

    suspend fun unblockMessages() {
        if (apiResult { service.unblock(username) }.error != null) return errorEvents.send(R.string.conversation_error)
        blockedState.value = false
        alertEvents.send(R.string.conversation_alert_unblocked)
    }

    private fun act(@StringRes alert: Int, request: suspend () -> Unit) {
        viewModelScope.launch {
            if (apiResult { request() }.error == null) alertEvents.send(alert) else errorEvents.send(R.string.conversation_error)
        }
    }

    /** Lists the messages newer than key [newer], or older than key [older], or the newest; false when the server didn't answer. */
    private suspend fun fetch(newer: String?, older: String?): Boolean {
        val result = apiResult { service.messages(username, newer, older).data }
        val data = result.data ?: return false.also { errorEvents.send(R.string.conversation_error) }
        blockedState.value = data.user.blacklist == true
        if (older != null) hasOlder = data.messages.isNotEmpty()
        messagesState.value = when {
            older != null -> messagesState.value + data.messages
            newer != null -> data.messages + messagesState.value
            else -> data.messages
        }.distinctBy { it.key }
        return true
    }

    private companion object {
        const val POLL_INTERVAL_MILLIS = 5_000L
    }
}
