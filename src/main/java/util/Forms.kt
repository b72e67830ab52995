package util

import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import extensions.getErrorMessage
import kotlinx.coroutines.flow.MutableStateFlow
import pl.taldedor.droid.R

/** [onFocus] hears each change of the field's focus: true when it gains it. */
fun doOnFocus(view: View, onFocus: (Boolean) -> Unit) {
    val previous = view.onFocusChangeListener
    view.setOnFocusChangeListener { v, hasFocus ->
        previous?.onFocusChange(v, hasFocus)
        onFocus(hasFocus)
    }
}

/** [onLost] runs each time the field loses focus. */
fun onFocusLost(view: View, onLost: () -> Unit) = doOnFocus(view) { if (!it) onLost() }

/**
 * The text of a form's field as [value] holds it: the field shows it, and what the user types goes
 * back into [value]. For a layout's binding, which sets the field's text to what this returns.
 */
fun bindText(input: EditText, value: MutableStateFlow<String>): String {
    if (input.getTag(R.id.form_value) == null) {
        input.setTag(R.id.form_value, value)
        input.doAfterTextChanged { value.value = it?.toString().orEmpty() }
    }
    return value.value
}

/** Asks [title]: [message]; [onConfirm] runs when the user answers [confirm]. */
fun showConfirmationDialog(fragment: Fragment, title: String, message: String, confirm: String, cancel: String, onConfirm: () -> Unit) {
    MaterialDialog(fragment.requireContext()).show {
        title(text = title)
        message(text = message)
        positiveButton(text = confirm) { onConfirm() }
        negativeButton(text = cancel)
    }
}

/** Tells what went wrong in [e]: the user may try again ([onRetry]) or close it ([onAccept]). */
fun Fragment.showErrorAlert(e: Exception, onRetry: () -> Unit, onAccept: () -> Unit) {
    MaterialDialog(requireContext()).show {
        title(R.string.error_title)
        message(text = getErrorMessage(e, resources, false))
        positiveButton(R.string.ok) { onAccept() }
        negativeButton(R.string.retry) { onRetry() }
    }
}
