package form

import formhandler.FieldHandler

/**
 * The form field handler for each kind of input view.
 */
object FieldHandlers {
    val handlers: MutableMap<Class<*>, FieldHandler> = mutableMapOf()
}
