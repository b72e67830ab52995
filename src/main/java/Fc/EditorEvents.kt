package Fc

/** How the editor's input is laid out: a comment, a reply in a thread, an answer. */
enum class EditorMode { COMMENT, THREAD, ANSWER }

/** The editor's input is to be emptied. */
object Clear

/** [content] is to be added to the editor's input. */
data class InsertText(val content: String)

/** The outcome of sending or editing a text: the text as sent, or the error that stopped it. */
class EditResult(private val content: Kc.EditEntryModel?, private val error: Throwable?) {
    fun getContentOrNull() = content
    fun getErrorOrNull() = error
}
