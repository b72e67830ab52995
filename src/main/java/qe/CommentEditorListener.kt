package qe

import attachment.EmbedAttachmentItem

/** What the comment editor's buttons ask for; a request the owner doesn't take does nothing. */
interface CommentEditorListener {
    fun onProfileEntryRequested() = Unit
    fun onPhotoAttachmentRequested() = Unit
    fun onUserPicker() = Unit
    fun onCommentAddRequested() = Unit
    fun onLennyfaceClicked(lennyface: String) = Unit
    fun onSurveyRemoveRequested(item: Any) = Unit
    fun onRemoveAttachmentRequested(item: Any) = Unit
    fun onEmbedAttachmentRemoveRequested(item: Any) = Unit
    fun onSurveyAddRequested() = Unit
    fun onLinkAttachmentProvided() = Unit
    fun onAttachmentPickerRequest() = Unit
    fun onAttachmentTakingMediaRequest() = Unit
    fun onEmbedAttachmentSetRestrictionsRequested(item: EmbedAttachmentItem?) = Unit
}
