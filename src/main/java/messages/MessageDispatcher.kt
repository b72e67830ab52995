package messages

import message.ShowMessageType

/** Hands messages for the user to the screen that shows them. */
object MessageDispatcher {
    var listener: ((String, ShowMessageType) -> Unit)? = null
}
