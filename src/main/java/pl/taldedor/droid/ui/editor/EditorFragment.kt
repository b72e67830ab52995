/*
 * Runs the bottom-sheet comment editor and turns its input into view-model calls: new entries,
 * comments, promoted comments and edits, plus attachments, embeds, surveys and camera or gallery
 * images. Screens choose the target through the setup, context and edit methods, which write a
 * type and ids into the shared editorModel and editorState. The submit and edit listeners read
 * those fields when the user sends, to pick which view-model call to make. pollState must be
 * supplied through setPollState or one of its aliases before the first submit. Four coroutines
 * started in onViewCreated follow the view model's events, edit results, poll state and attachment
 * URLs for as long as the view lives.
 */
package pl.taldedor.droid.ui.editor

import Fc.Clear
import Fc.EditorMode
import Fc.EditorViewModel
import Fc.InsertText
import Hc.TagsSource
import Hc.TagsUserAutoCompleteAdapter
import Kc.EditEntryModel
import Kc.EditType
import Wb.animateSlide
import Wb.applyDialogStyle
import Wb.createImageFileName
import Wb.hideKeyboard
import Wb.hideKeyboardFrom
import Wb.toFileName
import Wb.toPixels
import Xc.CommentTextWatcher
import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.contract.ActivityResultContracts.TakePicture
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import attachment.EmbedAttachmentItem
import attachment.SurveyAttachmentSource
import base.BaseFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import databinding.FragmentEditorBinding
import content.ContentType
import editor.EditorType
import entrytype.EntryType
import items.SurveyItem
import pl.taldedor.droid.ui.editor.model.SurveyAttachmentItem
import editorstate.EditorState
import entry.EntryModel
import ed.EmbedData
import j2.PollState
import j8.EditorEventListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.EmbedRestrictions
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.view.CommentEditorView
import x5.toAttachmentList

class EditorFragment : BaseFragment<FragmentEditorBinding>(FragmentEditorBinding::inflate) {

    val viewModel: EditorViewModel by viewModel()

    /**
     * Resolved through the same viewModel() delegate as the editor's view model. Its tags feed the
     * autocomplete adapter, and getViewModel hands it out.
     */
    private val autocompleteSource: TagsSource by viewModel()
    private lateinit var autocompleteAdapter: TagsUserAutoCompleteAdapter

    /**
     * The editor's mutable target. The context, setup and edit methods write its type and ids in
     * place, and the listeners read them at send time. It starts as EditType.NEW with four null
     * fields, empty content and an empty list.
     */
    val editorModel = EditEntryModel(EditType.NEW, null, null, null, null, "", ArrayList(), false)
    /**
     * A cancelled pick delivers null and is ignored.
     */
    private val imagePickerLauncher = registerForActivityResult(PickVisualMedia()) {
        it?.let(::onImageSelected)
    }
    /**
     * TakePicture reports only success, not the URI, so the file location is kept here for the
     * result callback. It is also saved across recreation.
     */
    private var latestCameraUri: Uri? = null
    private val cameraLauncher = registerForActivityResult(TakePicture()) { accepted ->
        if (accepted) {
            latestCameraUri?.let(::onImageSelected)
        }
    }
    /**
     * On grant, the flow restarts from launchCamera, which now takes its permitted branch; a
     * denial does nothing.
     */
    private val permissionLauncher = registerForActivityResult(RequestPermission()) { hasPermission ->
        if (hasPermission) {
            launchCamera()
        }
    }
    /**
     * lateinit: setPollState must run before onSubmitInput or the conversation listener reads this
     * field, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var pollState: PollState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the pending camera URI, so a result that arrives after recreation still finds
        // its file.
        latestCameraUri = savedInstanceState?.getParcelable(KEY_LATEST_CAMERA_URI)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_LATEST_CAMERA_URI, latestCameraUri)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding.commentEditor) {
            setListener(
                object : CommentEditorView.CommentEditorListener {
                    override fun onSubmitInput(content: String, adult: Boolean) {
                        // Validation against the poll state comes first; a failed check sends
                        // nothing.
                        if (!viewModel.verifyContent(pollState, requireContext())) {
                            return
                        }
                        // Order matters: parentId wins over commentId. The promoted branch needs
                        // linkId, commentId and parentId; the comment branch needs entryId and
                        // commentId; the fallback sends to linkId, else to entryId, else a new entry.
                        if (editorModel.parentId != null) {
                            viewModel.sendPromotedComment(
                                sourceId = editorModel.linkId!!,
                                commentId = editorModel.commentId!!,
                                parentId = editorModel.parentId!!,
                                content = content,
                                attachments = viewModel.getEmbedUrls(),
                                adult = adult
                            )
                        } else if (editorModel.commentId != null) {
                            viewModel.sendNewComment(
                                entryId = editorModel.entryId!!,
                                commentId = editorModel.commentId!!,
                                content = content,
                                attachments = viewModel.getEmbedUrls(),
                                adult = adult
                            )
                        } else {
                            // Only this branch passes the poll; the two comment branches send
                            // none.
                            viewModel.sendNewEntry(
                                entryId = editorModel.linkId ?: editorModel.entryId,
                                content = content,
                                adult = adult,
                                poll = pollState,
                                attachments = viewModel.getEmbedUrls()
                            )
                        }
                    }

                    // EDIT, as openForEdit sets it, edits a comment by commentId. Every other type
                    // edits the entry by entryId, including the EDIT_ENTRY that the entry-form
                    // setEditorMode turns EDIT into.
                    override fun onEditInput(content: String, adult: Boolean) =
                        when (editorModel.type) {
                            EditType.EDIT -> viewModel.editComment(
                                commentId = editorModel.commentId!!,
                                content = content,
                                adult = adult
                            )
                            else -> viewModel.editEntry(
                                entryId = editorModel.entryId!!,
                                content = content,
                                adult = adult
                            )
                        }

                    override fun onFabClick() {
                        hideEditor()
                    }

                    override fun onChooseFile() = launchFilePicker()
                    // Hands the current survey attachment, or null when there is none, to
                    // MainActivity.createPoll; the cast requires the host activity to be
                    // MainActivity.
                    override fun onCreatePoll() = (requireActivity() as MainActivity)
                        .createPoll(viewModel.attachments.value.filterIsInstance<SurveyAttachmentItem>().firstOrNull())
                    override fun onAttachFile() = launchFilePicker()
                    override fun onAttachmentTakingMediaRequest() = launchCamera()
                })

            autocompleteAdapter = TagsUserAutoCompleteAdapter(requireContext(), autocompleteSource.tags)
            binding.commentEditor.setAutocomplete(autocompleteAdapter)

            // Each collector gets its own coroutine because collectLatest suspends until its flow
            // ends. In a single coroutine, the later collectors would start only after the earlier
            // flow had finished. All of them stop with the view lifecycle.
            viewLifecycleOwner.lifecycleScope.launch { observeEditorState() }
            viewLifecycleOwner.lifecycleScope.launch { observePollState() }
            viewLifecycleOwner.lifecycleScope.launch { observeAttachments() }
            viewLifecycleOwner.lifecycleScope.launch { observeCommentInput() }
        }
    }

    private suspend fun observeCommentInput() {
        viewModel.event.collectLatest {
            when (it) {
                // An InsertText switches to comment mode and appends its text; passing isAdult
                // false skips focusInput.
                Clear -> clearCommentInput()
                is InsertText -> setEditorMode(
                    mode = EditorMode.COMMENT,
                    section = it.content,
                    isAdult = false
                )
            }
        }
    }

    private suspend fun observeEditorState() {
        viewModel.editedEntry.collectLatest {
            // A result with content opens the matching screen and clears the input. Otherwise the
            // error's message, or empty text if it has none, is shown as a toast. A result with
            // neither is ignored.
            it.getContentOrNull()?.let { entry ->
                processEditedContent(entry)
            } ?: it.getErrorOrNull()?.let { error ->
                TaldedorToast.showTaldedorInfoToast(text = error.message.orEmpty(), context = binding.root.context)
            }
        }
    }

    private suspend fun observePollState() {
        // Any new poll state closes the full-screen poll input if it is showing; the value itself
        // is not read.
        viewModel.pollState.collectLatest {
            if (binding.commentEditor.fullScreenPollInput.visibility == View.VISIBLE) {
                binding.commentEditor.disableFullscreenPoll()
            }
        }
    }

    private suspend fun observeAttachments() {
        viewModel.attachmentsUrls.collectLatest {
            // Each new URL list is passed to the view together with the view model's upload state.
            binding.commentEditor.prepareAttachmentsQueue(it, viewModel.uploadState)
        }
    }

    fun handleLinkEmbed(
        url: String,
        restrictions: EmbedRestrictions,
        displayDisclaimer: Boolean
    ) {
        val host: String = url.lowercase().removePrefix("https://").removePrefix("http://").removePrefix("www.")

        val domain: String? = when (host.indexOf(".")) {
            -1 -> null
            else -> host.substring(0, host.indexOf("."))
        }

        val embed = EmbedAttachmentItem(
            url = url,
            source = domain,
            embed = EmbedData(restrictions, displayDisclaimer),
            uri = null
        )

        viewModel.loadEmbed(embed)
    }

    /**
     * Both values default to null. They are wrapped as a SurveyAttachmentSource and handed to the
     * view model's upload.
     */
    fun uploadFile(name: String? = null, url: String? = null) {
        val attachment = SurveyAttachmentSource(url = url, name = name)
        viewModel.uploadFile(attachment)
    }

    /**
     * Android keeps one focus listener and one click listener per view, so this replaces any
     * earlier ones on commentInput.
     */
    fun setCommentInputListeners(listener: EditorEventListener) = with(binding.commentEditor) {
        commentInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                listener.onFocus()
            } else {
                listener.onFocusLost()
            }
        }
        commentInput.setOnClickListener {
            listener.onClick()
        }
    }

    fun onImageSelected(uri: Uri) {
        // Uploads only while no SurveyAttachmentSource is in the attachments. An image picked
        // while one is there is dropped.
        when (viewModel.attachments.value.filterIsInstance<SurveyAttachmentSource>().firstOrNull()) {
            null -> uploadFile(name = toFileName(requireContext(), uri), url = uri.toString())
            else -> Unit
        }
    }

    fun clearCommentInput() = with(binding.commentEditor) {
        // Empties attachments, text and the adult box, but leaves editorModel's type and ids
        // alone; resetState clears those as well.
        viewModel.attachments.value = emptyList()
        clear()
        setContent("")
        editorBinding.adultCheckBox.isChecked = false
    }

    fun hideEditor() = with(binding.commentEditor) {
        // The view turns GONE only when the slide-out ends, so it stays visible during the
        // animation.
        animateSlide(R.anim.slide_out_bottom, endListener = { visibility = View.GONE })
        val viewContext = context
        // An Activity context hides the keyboard directly. Any other context goes through the
        // editor view itself.
        if (viewContext is Activity) {
            viewContext.hideKeyboard()
        } else {
            viewContext.hideKeyboardFrom(this)
        }
    }

    fun setEditorMode(mode: EditorMode, section: String = "", isAdult: Boolean = true) = with(binding.commentEditor) {
        when (mode) {
            EditorMode.COMMENT -> {
                // COMMENT and ANSWER differ only in the hint; both set the input height from 120
                // through toPixels.
                setInputHeight(this@EditorFragment.resources.toPixels(120))
                setInputHint(getString(R.string.screen_comment))
            }
            EditorMode.THREAD -> {
                // addTextChangedListener adds a listener rather than replacing one, so every
                // THREAD call attaches one more CommentTextWatcher.
                setInputHeight(0)
                editorBinding.commentInput.addTextChangedListener(
                    CommentTextWatcher(editorBinding, this)
                )
            }
            EditorMode.ANSWER -> {
                setInputHeight(this@EditorFragment.resources.toPixels(120))
                setInputHint(getString(R.string.screen_answer))
            }
        }.let {
            with(binding.commentEditor) {
                // Slides in only when hidden; visibility flips to VISIBLE at the start of the
                // animation.
                if (visibility != View.VISIBLE) {
                    animateSlide(
                        R.anim.slide_in_bottom,
                        startListener = { visibility = View.VISIBLE },
                        endListener = { clearAnimation() }
                    )
                }
                // Here isAdult decides only whether the input takes focus.
                if (isAdult) focusInput()
                // When the input already holds text, the section is appended after a space: "abc"
                // plus "@x" gives "abc @x" with the cursor at 6. An empty section leaves the text
                // and the cursor untouched.
                if (section.isNotEmpty()) {
                    if (editorBinding.commentInput.text.isEmpty()) {
                        editorBinding.commentInput.setText(section)
                    } else {
                        editorBinding.commentInput.setText("${editorBinding.commentInput.text} $section")
                    }
                    editorBinding.commentInput.setSelection(editorBinding.commentInput.text.length)
                }
            }
        }
    }

    fun setEntryContext(id: Int, commentId: Int? = null, parentId: Int? = null, section: String = "", isAdult: Boolean = true) {
        // Only entryId, commentId and parentId are written; type and linkId keep their earlier
        // values. onSubmitInput's fallback tries linkId before entryId.
        editorModel.entryId = id
        editorModel.commentId = commentId
        editorModel.parentId = parentId
        setEditorMode(EditorMode.COMMENT, section, isAdult)
    }

    fun setLinkContext(type: EditType, linkId: Int, content: String, clearInput: Boolean = true, isAdult: Boolean = true) {
        if (clearInput) {
            clearCommentInput()
        }
        editorModel.type = type
        editorModel.linkId = linkId
        // commentId is cleared so that onSubmitInput skips the comment branch; entryId and
        // parentId are left as they were.
        editorModel.commentId = null
        setEditorMode(EditorMode.COMMENT, content, isAdult)
    }

    fun loadEditEntry(editEntryModel: EditEntryModel) = with(editorModel) {
        // Type is forced to EDIT whatever editEntryModel carries, so onEditInput routes to
        // editComment.
        type = EditType.EDIT
        entryId = editEntryModel.entryId
        commentId = editEntryModel.commentId
        parentId = editEntryModel.parentId
        linkId = editEntryModel.linkId

        binding.commentEditor.setAdultEnabled(editEntryModel.adult)
        // The attachments are replaced by the converted list, not merged with it.
        viewModel.attachments.value = toAttachmentList(editEntryModel.attachments)

        // setEditorMode appends to a non-empty input, so callers clear it first, as openForEdit
        // does.
        setEditorMode(EditorMode.COMMENT, editEntryModel.content, true)
    }

    fun launchCamera() {
        when (requireActivity().checkSelfPermission(CAMERA)) {
            PERMISSION_GRANTED -> {
                val context = requireContext()
                // The file is exposed through FileProvider under the authority packageName plus
                // ".fileprovider". getUriForFile throws if no provider with that authority is
                // declared.
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", createImageFileName(context))
                if (uri != null) {
                    // Stored before launch because the camera result reports only success.
                    latestCameraUri = uri
                    cameraLauncher.launch(uri)
                }
            }
            else -> {
                // When Android says a rationale is due, the request starts only after OK in the
                // dialog; otherwise it starts at once.
                if (shouldShowRequestPermissionRationale(CAMERA)) {
                    MaterialDialog(requireContext(), ModalDialog)
                        .run {
                            applyDialogStyle()
                            title(R.string.dialog_permission_title)
                            message(R.string.dialog_camera_permission_body)
                            positiveButton(R.string.ok) { permissionLauncher.launch(CAMERA) }
                            negativeButton(R.string.negative)
                            show()
                        }
                } else {
                    permissionLauncher.launch(CAMERA)
                }
            }
        }
    }

    private fun launchFilePicker() {
        // Only images can be picked.
        imagePickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    private fun processEditedContent(editEntryModel: EditEntryModel) {
        // EDIT_ENTRY, EDIT_COMMENT and EDIT_PCOMMENT each call their own MainActivity method with
        // the ids they need, and !! throws if one of them is null. Other types, or a host that
        // isn't MainActivity, call nothing. The input is cleared in every case.
        when (editEntryModel.type) {
            EditType.EDIT_ENTRY -> (requireActivity() as? MainActivity)?.openDiscussionScreen(editEntryModel.entryId!!, source = this, isAdult = editEntryModel.adult)
            EditType.EDIT_COMMENT -> (requireActivity() as? MainActivity)?.openCommentsScreen(editEntryModel.linkId!!, isAdult = editEntryModel.adult)
            EditType.EDIT_PCOMMENT -> {
                (requireActivity() as? MainActivity)?.openPromotedCommentsScreen(
                    linkId = editEntryModel.linkId!!,
                    commentId = editEntryModel.commentId!!,
                    isAdult = editEntryModel.adult
                )
            }
            else -> {}
        }
        clearCommentInput()
    }

    /** The editor's target, as the link screen sets it. */
    val editorState = EditorState()

    /**
     * Set by setOnRestrictionsChanged; setup is its only caller here and always passes false.
     */
    private var onRestrictionsChanged: ((Boolean) -> Unit)? = null

    /** The link screen's name for [setPollState]. */
    fun setCallback(callback: PollState, pollable: Boolean) = setPollState(callback, pollable)

    /** Hears whether the editor may be used: a restricted editor is put away. */
    fun setOnRestrictionsChanged(listener: (Boolean) -> Unit) {
        onRestrictionsChanged = listener
    }

    /** Starts a new [type] text for link [linkId]: an empty, lowered editor. */
    fun setup(type: EditorType, linkId: Int) {
        viewModel.target = type
        editorState.mode = editorstate.EditorMode.NEW
        editorState.linkId = linkId
        editorState.commentId = null
        // setLinkContext leaves parentId alone, and a non-null parentId would send through the
        // promoted-comment branch, so it is cleared here.
        editorModel.parentId = null
        binding.commentEditor.editing = false
        // isAdult false keeps focus off the input. clearInput defaults to true, so text and
        // attachments are emptied.
        setLinkContext(EditType.NEW, linkId, "", isAdult = false)
        onRestrictionsChanged?.invoke(false)
    }

    /** Opens the editor on [content]: a new text, or in EDIT mode the text of editorState's comment. */
    fun show(type: EditorType, content: String) {
        viewModel.target = type
        // editorState.mode is EDIT after openForEdit and NEW after setup.
        val editing = editorState.mode == editorstate.EditorMode.EDIT
        binding.commentEditor.editing = editing
        if (editing) {
            // Type EDIT routes onEditInput to editComment with editorState's commentId.
            editorModel.type = EditType.EDIT
            editorModel.commentId = editorState.commentId
            editorModel.linkId = editorState.linkId
        }
        binding.commentEditor.setContent(content)
        expand()
    }

    /** Opens the editor on [item] to edit it. */
    fun openForEdit(item: EntryModel) {
        // The target is COMMENT only for items with a linkId; otherwise it is null.
        viewModel.target = EditorType.COMMENT.takeIf { item.linkId != null }
        editorState.mode = editorstate.EditorMode.EDIT
        editorState.linkId = item.linkId
        editorState.commentId = item.id
        binding.commentEditor.editing = true
        // Cleared first because loadEditEntry's setEditorMode appends to any text already present.
        clearCommentInput()
        loadEditEntry(EditEntryModel(EditType.EDIT, null, item.id, null, item.linkId, item.content, emptyList(), item.adult))
        expand()
    }

    /** Lowers the editor, keeping what it holds. */
    fun close() {
        // requireView throws once the view is gone. The keyboard step is skipped when the fragment
        // is detached and context is null.
        BottomSheetBehavior.from(requireView()).state = BottomSheetBehavior.STATE_COLLAPSED
        context?.hideKeyboardFrom(binding.commentEditor)
    }

    /** The entry screen's name for [setPollState]; [callback] also hears each text the editor has sent. */
    fun setOnSendListener(callback: PollState, pollable: Boolean) {
        setPollState(callback, pollable)
        // Each call starts one more collector, which lives as long as the view.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.sent.collect { callback.onPollButtonVisibilityChanged(it) } }
    }

    fun startEditing(item: EntryModel) = openForEdit(item)

    /** Starts a [type] text for entry [id] with [text], a quote when [isQuote]. */
    fun setupEditor(mode: editor.EditorMode, type: ContentType, id: Int, text: String = "", isQuote: Boolean = false) {
        viewModel.target = null
        binding.commentEditor.editing = false
        // No commentId or parentId is given, so a send takes onSubmitInput's fallback to
        // sendNewEntry. A linkId set earlier is used ahead of id.
        setEntryContext(id, section = text, isAdult = false)
    }

    /**
     * Appends the quote after a space and focuses the input.
     */
    fun appendQuote(quote: String) = setEditorMode(EditorMode.COMMENT, quote, true)

    /** While a text is sent, it can't be sent again. */
    fun setLoadingState(sending: Boolean) {
        binding.commentEditor.editorBinding.sendButton.isEnabled = !sending
    }

    fun setSending(sending: Boolean) = setLoadingState(sending)

    fun clearData() = clearCommentInput()

    fun clear() = clearCommentInput()

    /** Back to a new, empty text. */
    fun resetState() {
        // linkId is left as it was.
        editorModel.type = EditType.NEW
        editorModel.entryId = null
        editorModel.commentId = null
        editorModel.parentId = null
        binding.commentEditor.editing = false
        clearCommentInput()
    }

    fun getViewModel(): TagsSource = autocompleteSource

    /**
     * An entry's text, with a photo from the gallery or the camera: the editor opens on [text]; an
     * entry the form edits is sent as an edit of entry parentId.
     */
    fun setEditorMode(mode: editor.EditorMode, text: String = "") {
        viewModel.target = null
        // Both attachment buttons are shown in this mode.
        with(binding.commentEditor.editorBinding) { listOf(pickAttachmentButton, takeMediaButton).forEach { it.visibility = View.VISIBLE } }
        // An EDIT model becomes an entry edit by moving parentId to entryId. For example, parentId
        // 42 gives entryId 42 and parentId null, and onEditInput's else branch then calls
        // editEntry with 42.
        if (editorModel.type == EditType.EDIT) {
            editorModel.type = EditType.EDIT_ENTRY
            editorModel.entryId = editorModel.parentId
            editorModel.parentId = null
            binding.commentEditor.editing = true
        }
        // Content is reset first because setEditorMode appends to a non-empty input.
        binding.commentEditor.setContent("")
        setEditorMode(EditorMode.COMMENT, text, true)
    }

    /** A conversation's input: send hands the text to the poll state's callback. */
    fun setEditorMode(type: EntryType) {
        // Polls are switched off and the listener is swapped. Send and edit both hand the text to
        // pollState, ignore adult and make no view-model send; poll creation does nothing.
        binding.commentEditor.setPollsEnabled(false)
        binding.commentEditor.setListener(object : CommentEditorView.CommentEditorListener {
            override fun onSubmitInput(content: String, adult: Boolean) = pollState.onPollButtonVisibilityChanged(content)
            override fun onEditInput(content: String, adult: Boolean) = pollState.onPollButtonVisibilityChanged(content)
            override fun onFabClick() = hideEditor()
            override fun onChooseFile() = launchFilePicker()
            override fun onCreatePoll() = Unit
            override fun onAttachFile() = launchFilePicker()
        })
    }

    /** A survey made in the survey form becomes the text's survey. */
    fun onSurveySelected(survey: SurveyItem) {
        // Any earlier survey item is dropped and the new one is added last, so the list holds at
        // most one.
        viewModel.attachments.value = viewModel.attachments.value.filterNot { it is SurveyAttachmentItem } +
            SurveyAttachmentItem(question = survey.question, answers = survey.answers)
    }

    private fun expand() {
        BottomSheetBehavior.from(requireView()).state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun setPollState(pollData: PollState, pollable: Boolean) {
        // Read by onSubmitInput's verifyContent and sendNewEntry, and by the conversation
        // listener.
        pollState = pollData
        binding.commentEditor.setPollsEnabled(pollable)
    }
    companion object {
        private const val KEY_LATEST_CAMERA_URI = "LATEST_CAMERA_URI"
    }
}
