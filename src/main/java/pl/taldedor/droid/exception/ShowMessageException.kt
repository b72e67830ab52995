/*
 * An ApiException that carries a code and a message type. The one-argument constructor defaults
 * the type to ERROR.
 */
package pl.taldedor.droid.exception

import message.ShowMessageType

class ShowMessageException(val code: Int, val showMessageType: ShowMessageType) : ApiException() {
    constructor(code: Int) : this(code, ShowMessageType.ERROR)
}
