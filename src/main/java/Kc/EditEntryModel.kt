package Kc

/** What a send does: a new text, editing a comment, or editing an entry, a link's comment or a reply. */
enum class EditType { NEW, EDIT, EDIT_ENTRY, EDIT_COMMENT, EDIT_PCOMMENT }

/** The text in the editor and what it belongs to: an entry, a comment and its parent, a link. */
data class EditEntryModel(
    var type: EditType,
    var entryId: Int?,
    var commentId: Int?,
    var parentId: Int?,
    var linkId: Int?,
    var content: String,
    var attachments: List<Any>,
    var adult: Boolean,
) {
    var editType: EditType
        get() = type
        set(value) {
            type = value
        }
}
