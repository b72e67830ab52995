package Xc

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import databinding.CommentEditorBinding
import pl.taldedor.droid.ui.view.CommentEditorView

/** A reply's input grows from nothing as text is typed into it, and shrinks back when emptied. */
class CommentTextWatcher(private val binding: CommentEditorBinding, private val view: CommentEditorView) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(text: Editable?) =
        view.setInputHeight(if (text.isNullOrEmpty()) 0 else ViewGroup.LayoutParams.WRAP_CONTENT)
}
