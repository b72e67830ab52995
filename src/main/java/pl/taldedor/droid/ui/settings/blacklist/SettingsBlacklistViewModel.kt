package pl.taldedor.droid.ui.settings.blacklist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonPrimitive
import settings.SettingsRepository

/**
 * The account's blacklists from the server, in the tabs' order: tags, users, domains. A list loads
 * when its tab shows, again on [retry] or when the device is back online after a failed load.
 */
class SettingsBlacklistViewModel(private val repository: SettingsRepository) : ViewModel() {

    /** Per blacklist type: the names it holds. */
    val lists = MutableStateFlow<Map<String, List<String>>>(emptyMap())
    private val errorChannel = Channel<Exception>(Channel.BUFFERED)
    private val loadedChannel = Channel<String>(Channel.BUFFERED)
    val errors: Flow<Exception> = errorChannel.receiveAsFlow()
    val loaded: Flow<String> = loadedChannel.receiveAsFlow()
    private var page = 0
    private var failed = false

    fun onPageSelected(position: Int) {
        page = position
        if (TYPES[position] !in lists.value) load(TYPES[position])
    }

    fun onConnectionChanged(isConnected: Boolean) {
        if (isConnected && failed) retry()
    }

    fun retry() = load(TYPES[page])

    /** Takes [name] off the blacklist [type] on the server; the list shows what stays. */
    fun remove(type: String, name: String) = viewModelScope.launch {
        apiResult { repository.removeFromBlacklist(type, name) }.error?.let { errorChannel.send(it.exception) } ?: load(type)
    }

    private fun load(type: String) = viewModelScope.launch {
        val result = apiResult { repository.blacklist(type).map { it.values.first().jsonPrimitive.content } }
        failed = result.error != null
        result.error?.let { return@launch errorChannel.send(it.exception) }
        lists.value += type to result.data!!
        loadedChannel.send(type)
    }

    companion object {
        val TYPES = listOf("tags", "users", "domains")
    }
}
