/*
 * Searches users for the typed text through MessagesService and keeps only the latest search. A
 * blank query clears the list without sending a request, and failures go to ErrorHandler.
 */
package usersearch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import conversation.MessagesService
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.domain.entity.User
import utils.ErrorHandler

/** The users whose names start with the text typed; a newer text replaces the search under way. */
class SearchUserVM(private val service: MessagesService, private val errorHandler: ErrorHandler) : ViewModel() {
    private val usersState = MutableStateFlow<List<User>>(emptyList())
    val users: Flow<List<User>> = usersState
    private var search: Job? = null

    fun searchUsers(query: String) {
        // Cancelling first stops an older, slower answer from overwriting a newer one.
        search?.cancel()
        if (query.isBlank()) {
            usersState.value = emptyList()
            return
        }
        search = viewModelScope.launch {
            val result = apiResult { service.users(query).data }
            result.data?.let { usersState.value = it }
            result.error?.let { errorHandler.handle(it.exception) }
        }
    }
}
