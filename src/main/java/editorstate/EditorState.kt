package editorstate

/** Whether the editor writes a new text or edits one. */
enum class EditorMode { NEW, EDIT }

/** The editor's target: link [linkId], and in EDIT mode its comment [commentId]. */
class EditorState(
    var mode: EditorMode = EditorMode.NEW,
    var linkId: Int? = null,
    var commentId: Int? = null,
)
