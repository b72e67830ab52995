package entry

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** What the editor tells the entry form: that an entry is being sent, and that a new one was sent. */
class EntryEvents {
    val sending = MutableStateFlow(false)
    val entrySent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
