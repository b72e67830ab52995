/*
 * A comment editor widget that inflates its layout into itself and turns button taps into calls on
 * a listener, besides editing its own text field. Every click handler set in init reads `listener`
 * only when tapped, so setListener must run before the first tap. It wraps the owner so that send
 * chooses edit or submit from `editing`, and a lennyface tap goes into the text through
 * insertAround. The bold, italic and code buttons also use insertAround to wrap the selection or a
 * placeholder in markup, which applyBBCodeSpans can then style. setAttachments and clear keep the
 * attachment list, the counter, the button selection states and the embed restriction panel in
 * step with the list the owner passes in.
 */
package pl.taldedor.droid.ui.view

import Dc.TextFilter
import Gc.AutocompleteMode
import Gc.SelectionFilter
import Gc.SelectionListener
import Hc.TagsUserAutoCompleteAdapter
import util.ViewUtils
import Hc.TagsUserTokenizer
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.MultiAutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import attachment.EmbedAttachmentItem
import attachment.SurveyAttachmentSource
import i7.AttachmentBinding
import i7.AttachmentsAdapter
import databinding.CommentEditorBinding
import j2.AdapterUtils
import j7.AttachmentBinder
import m5.LennyfaceClickListener
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.AgeCategory
import pl.taldedor.droid.ui.editor.model.SurveyAttachmentItem
import qe.CommentEditorListener
import re.LennyfaceAdapter

class CommentEditorView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }
    /**
     * Inflates with attachToParent true, so the layout's views become children of this
     * ConstraintLayout; the lazy inflater is first created here.
     */
    private val binding: CommentEditorBinding =
        CommentEditorBinding.inflate(inflater, this, true)
    /**
     * Assigned in init, which runs after the property initializers above it, so binding already
     * exists when the adapter is attached to its recycler view.
     */
    private val attachmentsAdapter: AttachmentsAdapter

    /**
     * Set through setListener before any button handler fires; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: CommentEditorListener

    val commentContent: String
        get() = ViewUtils.getContent(binding.commentInput)

    val commentInput: MultiAutoCompleteTextView
        get() = binding.commentInput

    /** The view's parts, for the editor that holds it. */
    val editorBinding: CommentEditorBinding
        get() = binding

    val fullScreenPollInput: View
        get() = binding.fullScreenPollInput

    /** Whether send edits the text the editor was opened with rather than adding a new one. */
    var editing = false

    /**
     * The editor's owner: the send button hands it the input, as a new text or as an edit; the
     * attachment buttons ask it for a file, a poll (the poll button too), a photo.
     */
    interface CommentEditorListener : qe.CommentEditorListener {
        fun onSubmitInput(content: String, adult: Boolean)
        fun onEditInput(content: String, adult: Boolean)
        fun onFabClick()
        fun onChooseFile()
        fun onCreatePoll()
        fun onAttachFile()
        /**
         * These defaults map the base listener's requests onto this interface's own callbacks: a
         * picker request becomes onChooseFile, survey and profile-entry requests both become
         * onCreatePoll, and a photo request becomes onAttachFile.
         */
        override fun onAttachmentPickerRequest() = onChooseFile()
        override fun onSurveyAddRequested() = onCreatePoll()
        override fun onProfileEntryRequested() = onCreatePoll()
        override fun onPhotoAttachmentRequested() = onAttachFile()
    }

    /**
     * Stores a delegating wrapper rather than owner itself. Every call passes through to owner
     * except send, which reads the text and the adult box at tap time, and lennyface taps, which
     * edit the input directly.
     */
    @JvmName("setEditorListener")
    fun setListener(owner: CommentEditorListener) {
        listener = object : CommentEditorListener by owner {
            override fun onCommentAddRequested() = if (editing) {
                owner.onEditInput(commentContent, binding.adultCheckBox.isChecked)
            } else {
                owner.onSubmitInput(commentContent, binding.adultCheckBox.isChecked)
            }

            // With empty suffix and placeholder, the face goes in just before any selected text
            // and the cursor lands after the selection end; with no selection it is typed at the
            // cursor.
            override fun onLennyfaceClicked(lennyface: String) = insertAround(lennyface, "", "")
        }
    }

    fun focusInput() {
        binding.commentInput.requestFocus()
        showKeyboard()
    }

    fun disableFullscreenPoll() {
        binding.fullScreenPollInput.isVisible = false
    }

    /** Counts the attachments waiting to be sent. */
    fun prepareAttachmentsQueue(urls: List<String>, uploadState: Any) {
        // The counter shows only the URL count and is visible only when that list is non-empty.
        binding.attachmentCounterLayout.isVisible = urls.isNotEmpty()
        binding.attachmentCounterLabel.text = urls.size.toString()
    }

    init {
        // Stays hidden until setAttachments or prepareAttachmentsQueue reports at least one item.
        binding.attachmentCounterLayout.isVisible = false
        // setup buttons
        binding.addPollButton.setOnClickListener { listener.onProfileEntryRequested() }
        binding.addEmbedButton.setOnClickListener { listener.onPhotoAttachmentRequested() }
        binding.attachmentSourceButton.setOnClickListener { listener.onUserPicker() }
        binding.lennyfaceButton.setOnClickListener {
            toggleLennyfaces(this@CommentEditorView)
        }
        binding.formatTextButton.setOnClickListener {
            toggleFormatControls(this@CommentEditorView)
        }
        binding.boldButton.setOnClickListener {
            toggleFormatControls(this@CommentEditorView)
            insertWithPlaceholder(this@CommentEditorView, "**", "**")
        }
        binding.attachmentsButton.setOnClickListener {
            setAttachmentsVisibility(!binding.attachmentsButton.isSelected)
        }
        binding.adultCheckBox.setOnClickListener(LennyfaceClickListener(4, binding))
        binding.sendButton.setOnClickListener {
            listener.onCommentAddRequested()
        }

        // lennyfaces
        val lennyfaces = resources.getStringArray(R.array.lennyfaces).toList()
        // Taps go through the current listener, so after setListener they reach the wrapper's
        // onLennyfaceClicked and insert the face into the input.
        binding.lennyfaceRecyclerView.adapter = LennyfaceAdapter(
            lennyfaces,
            { listener.onLennyfaceClicked(it) },
            1
        )

        // setup attachments
        val bindings = arrayOf<AttachmentBinding>(
            AttachmentBinder(
                TextFilter(6),
                SelectionFilter(3, 1),
                SelectionListener(1) { listener.onSurveyRemoveRequested(it) },
                AutocompleteMode.SURVEY
            ),
            AttachmentBinder(
                TextFilter(5),
                SelectionFilter(3, 0),
                SelectionListener(0) { listener.onRemoveAttachmentRequested(it) },
                AutocompleteMode.ATTACHMENT
            ),
            AttachmentBinder(
                TextFilter(7),
                SelectionFilter(3, 2),
                SelectionListener(2) { listener.onEmbedAttachmentRemoveRequested(it) },
                AutocompleteMode.EMBED
            )
        )
        // Each binder pairs an autocomplete mode (survey, attachment, embed) with a callback that
        // asks the listener to remove that kind of item.
        attachmentsAdapter = AttachmentsAdapter(bindings)
        binding.attachmentsRecyclerView.adapter = attachmentsAdapter
        binding.addSurveyButton.setOnClickListener { listener.onSurveyAddRequested() }
        binding.addLinkButton.setOnClickListener { listener.onLinkAttachmentProvided() }
        binding.pickAttachmentButton.setOnClickListener { listener.onAttachmentPickerRequest() }
        binding.takeMediaButton.setOnClickListener { listener.onAttachmentTakingMediaRequest() }

        // formatting controls
        binding.italicButton.setOnClickListener {
            // Unlike bold and code, this does not toggle the format controls, so the panel stays
            // as it is.
            insertWithPlaceholder(this@CommentEditorView, "_", "_")
        }
        binding.codeButton.setOnClickListener {
            toggleFormatControls(this@CommentEditorView)
            insertWithPlaceholder(this@CommentEditorView, "`", "`")
        }
    }

    /** Shows the input's bold (**) and italic (_) markup as bold and italic text. */
    fun applyBBCodeSpans() {
        // The live Editable is styled in place, without setText, so the cursor and the typed text
        // stay untouched.
        val text = binding.commentInput.text
        // Old StyleSpans are cleared first so repeated calls don't stack spans or keep styling
        // text that is no longer markup.
        text.getSpans(0, text.length, StyleSpan::class.java).forEach(text::removeSpan)
        // Non-greedy, so "**a** **b**" yields two matches rather than one. `.` excludes newlines,
        // so markup spanning lines isn't styled. Example: "**a** _b_" gives bold over 0..5 and
        // italic over 6..9, markers included.
        Regex("\\*\\*.+?\\*\\*|_.+?_").findAll(text).forEach {
            val style = if (it.value.startsWith("**")) Typeface.BOLD else Typeface.ITALIC
            // range.last is inclusive, so +1 gives the exclusive end that setSpan expects.
            text.setSpan(StyleSpan(style), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun setContent(content: String) {
        with(binding.commentInput) {
            setText(content)
            // Puts the cursor after the last character.
            setSelection(content.length)
        }
    }

    /**
     * Shares addPollButton with setPollsEnabled, so whichever is called last decides its
     * visibility.
     */
    fun setProfileEntry(value: Boolean) = with(binding) {
        addPollButton.isVisible = value
    }

    fun setInputHint(value: String?) {
        binding.commentInput.hint = value
    }

    fun setInputHeight(inputHeight: Int) {
        binding.commentInput.updateLayoutParams {
            height = inputHeight
        }
    }

    fun setPollsEnabled(value: Boolean) = with(binding) {
        addPollButton.isVisible = value
    }

    fun setAdultEnabled(value: Boolean) {
        binding.adultCheckBox.isChecked = value
    }

    fun setAutocomplete(tagsUserAutoCompleteAdapter: TagsUserAutoCompleteAdapter) = with(binding) {
        val tokenizer = TagsUserTokenizer()
        commentInput.setTokenizer(tokenizer)
        commentInput.setAdapter(tagsUserAutoCompleteAdapter)
    }

    fun setAttachments(attachmentsList: List<Any>) = with(binding) {
        attachmentCounterLayout.isVisible = attachmentsList.isNotEmpty()
        attachmentsRecyclerView.isVisible = attachmentsList.isNotEmpty()

        // The label is set visible even for an empty list, while its layout is hidden then; clear
        // hides the label, and this line is what shows it again.
        attachmentCounterLabel.text = attachmentsList.size.toString() // set attachments counter
        attachmentCounterLabel.isVisible = true
        AdapterUtils.setItems(attachmentsAdapter, attachmentsList)

        // The selected state of each button marks whether an item of its kind is in the list.
        addPollButton.isSelected = attachmentsList
            .filterIsInstance<SurveyAttachmentItem>()
            .isNotEmpty()
        attachmentSourceButton.isSelected = attachmentsList
            .filterIsInstance<SurveyAttachmentSource>()
            .isNotEmpty()
        // Only the first embed item drives the restriction panel; later ones are ignored.
        val embedAttachment = attachmentsList
            .filterIsInstance<EmbedAttachmentItem>()
            .firstOrNull()
        addEmbedButton.isSelected = embedAttachment != null
        setEmbedAttachmentVideoRestrictions(embedAttachment)
    }

    fun clear() = with(binding) {
        // remove selections
        listOf(addPollButton, attachmentSourceButton, addEmbedButton)
            .forEach { it.isSelected = false }
        // clear attachments
        AdapterUtils.setItems(attachmentsAdapter, emptyList<Any>())
        attachmentCounterLayout.isVisible = false
        attachmentCounterLabel.isVisible = false
        // Collapses the attachment list and unselects its button; passing null then hides the
        // restriction panel.
        setAttachmentsVisibility(false)
        setEmbedAttachmentVideoRestrictions(null)
    }

    fun showKeyboard() = ViewUtils.showKeyboard(
        context,
        binding.commentInput
    )

    fun insertAround(prefix: String, suffix: String, placeholder: String) {
        val (start, end) = with(binding.commentInput) {
            selectionStart to selectionEnd
        }

        // The whole text is rebuilt as a plain String and set back, so spans on the input, such as
        // those from applyBBCodeSpans, are dropped.
        val content = binding.commentInput.text.toString()
        val (start_, end_) = with(content) {
            content.substring(startIndex = 0, endIndex = start) to
                    content.substring(startIndex = end)
        }
        // Example: "hello world" with "world" selected (6..11) and ** markers gives "hello " plus
        // "**world**", selectionIndex 11+2+2=15, cursor at the end. Empty selection at 5 in
        // "hello" with placeholder "text" gives "hello**text**", selectionIndex 5+2+2+4=13, cursor
        // after the closing marker.
        val tagStartIndex = (end + prefix.length)
        val selectionIndex = (tagStartIndex + suffix.length).let {
            if (start == end) it + placeholder.length
            else it
        }
        val text: String = content.let {
            if (start == end) start_ + prefix + placeholder + suffix + end_
            else start_ +
                    prefix + content.substring(startIndex = start, endIndex = end) +
                    suffix +
                    end_
        }

        with(binding.commentInput) {
            setText(text)
            setSelection(selectionIndex)
        }
    }

    private fun setEmbedAttachmentVideoRestrictions(item: EmbedAttachmentItem?) = with(binding) {
        val url = item?.url
        // A non-URL embed hides the panel and leaves the icon, label and click handler as they
        // were.
        if (url != null && !ViewUtils.isUrl(url)) {
            ViewUtils.hide(videoRestrictionsContainer)
            return@with
        }
        // A null item or missing embed data counts as not adult, so the icon is hidden.
        restrictionsIcon.isVisible = item?.embedData?.isAdult == true
        restrictionsIcon.setImageResource(
            when (item?.embedData?.restrictions?.ageCategory) {
                AgeCategory.AGE_18 -> R.drawable.ic_r18_small
                AgeCategory.AGE_16 -> R.drawable.ic_r16_small
                AgeCategory.AGE_12 -> R.drawable.ic_r13_small
                else -> R.drawable.ic_no_restrictions
            }
        )
        restrictionsLabel.text = if (item?.embedData?.isAdult == true) {
            context.getString(R.string.restrictions)
        } else context.getString(R.string.add_restrictions)
        // The handler captures this call's item, which is null when called from clear or with no
        // embed.
        ViewUtils.setOnRestrictionsChangeListener(restrictionsChangeButton) {
            listener.onEmbedAttachmentSetRestrictionsRequested(item)
        }
        // Even with a null item the fields above are still updated; only the container is hidden.
        videoRestrictionsContainer.isVisible = item != null
    }

//region VIEW CONTROLS
    private fun setLennyfacesVisibility(boolean: Boolean) = with(binding) {
        lennyfaceButton.isSelected = boolean
        lennyfaceRecyclerView.isVisible = boolean
    }

    fun setAttachmentsVisibility(visible: Boolean) {
        binding.attachmentsButton.isSelected = visible
        binding.attachmentsRecyclerView.isVisible = visible
    }
//endregion

    companion object {

        const val DEFAULT_INDEX = 0
        fun toggleLennyfaces(view: CommentEditorView) = with(view.binding) {
            // value is the state before the toggle: true means the panel was open and is now
            // closing, so the keyboard comes back; otherwise the keyboard is hidden to make room
            // for the panel.
            val value = lennyfaceButton.isSelected
            view.setLennyfacesVisibility(!value)

            if (value) {
                view.showKeyboard()
            } else {
                val context = view.context
                if (context != null) {
                    // An Activity context hides the keyboard through the activity; any other
                    // context uses this view.
                    if (context is Activity) {
                        ViewUtils.hideKeyboard(context)
                    } else {
                        ViewUtils.hideKeyboardFromView(context, view)
                    }
                }
            }
        }

        fun toggleFormatControls(view: CommentEditorView) = with(view) {
            val binding = binding
            ViewUtils.animateLayout(
                binding.formatTextControlsLayout,
                R.anim.slide_in_bottom,
                {
                    // The format button's selected state is flipped inside the callback handed to
                    // animateLayout, not directly here.
                    val value = binding.formatTextButton.isSelected
                    binding.formatTextButton.isSelected = !value
                },
                {},
                2
            )
            // Opening or closing the format controls also closes the lennyface panel.
            setLennyfacesVisibility(false)
        }

        fun insertWithPlaceholder(view: CommentEditorView, prefix: String, suffix: String) {
            // The placeholder comes from a string resource and is inserted between the markers
            // only when nothing is selected.
            view.insertAround(prefix, suffix, view.context.getString(R.string.EDITOR_PLACEHOLDER))
        }
    }
}
