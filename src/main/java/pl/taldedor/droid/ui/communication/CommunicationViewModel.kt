package pl.taldedor.droid.ui.communication

import account.SessionManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import notifications.NotificationsService
import pl.taldedor.droid.domain.entity.Notification
import utils.ErrorHandler

/**
 * The notifications of the screen's tabs (personal, tags, all) as the server has them: a tapped one
 * goes to [notificationClicks] and counts as read; all of them can be marked read at once.
 */
class CommunicationViewModel(
    private val service: NotificationsService,
    private val errorHandler: ErrorHandler,
    session: SessionManager,
) : ViewModel() {
    /** The server's type of each tab's notifications; null is all of them. */
    private val types = listOf("directed", "tag", null)
    private val lists = types.map { MutableStateFlow<List<Notification>>(emptyList()) }
    private val clicks = Channel<Notification>(Channel.BUFFERED)
    val notificationClicks: Flow<Notification> = clicks.receiveAsFlow()

    init {
        // One failure (signed out, no connection) is told once, not for each tab.
        viewModelScope.launch { types.indices.all { load(it) } }
        // A user who signs in while the screen is open sees their notifications.
        addCloseable(session.onChange { user -> if (user != null) viewModelScope.launch { types.indices.all { load(it) } } })
    }

    fun notifications(tab: Int): Flow<List<Notification>> = lists[tab]

    /** The chosen tab shows its notifications as the server now has them. */
    fun onTabSelected(tab: Int) {
        viewModelScope.launch { load(tab) }
    }

    fun onNotificationClicked(notification: Notification) {
        clicks.trySend(notification)
        if (!notification.isRead) {
            viewModelScope.launch { if (call { service.markAsRead(notification.id) } != null) types.indices.all { load(it) } }
        }
    }

    fun markAllAsRead() {
        viewModelScope.launch { if (call { service.markAllAsRead() } != null) types.indices.all { load(it) } }
    }

    private suspend fun load(tab: Int): Boolean =
        call { service.notifications(types[tab]).data }?.also { lists[tab].value = it } != null

    private suspend fun <T> call(request: suspend () -> T): T? =
        apiResult(request).also { result -> result.error?.let { errorHandler.handle(it.exception) } }.data
}
