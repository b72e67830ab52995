package state

/** What a screen shows: whether it is [loading], its [data] once loaded, or the [error] that stopped it. */
data class UiState(val loading: Boolean = false, val data: Any? = null, val error: Exception? = null)
