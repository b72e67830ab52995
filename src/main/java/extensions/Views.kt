package extensions

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import util.ViewUtils

/** Runs [action] when the keyboard's action key (done, go, send) is pressed in this field. */
fun EditText.setOnImeAction(action: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        (actionId != EditorInfo.IME_NULL).also { if (it) action() }
    }
}

/** Keeps the view of [fragment]'s screen above the system bars and the keyboard. */
fun View.applyInsets(fragment: Fragment) {
    val margin = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()).bottom
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = margin + bottom }
        insets
    }
}

/** The screen's main button, kept above the system bars and the keyboard. */
fun setupButton(button: Button, fragment: Fragment) = button.applyInsets(fragment)

/** Runs [scroll] each time the field gains focus. */
fun EditText.onFocusScrollToView(scroll: () -> Unit) {
    val previous = onFocusChangeListener
    setOnFocusChangeListener { view, hasFocus ->
        previous?.onFocusChange(view, hasFocus)
        if (hasFocus) post { scroll() }
    }
}

/** Back runs [onBack] instead of leaving the screen, while [owner] is alive. */
fun Activity.setBackHandler(owner: LifecycleOwner, onBack: () -> Unit) =
    ViewUtils.addOnBackPressedCallback(this as ComponentActivity, owner, onBack)

fun View.setBackgroundTint(colorRes: Int) {
    backgroundTintList = ContextCompat.getColorStateList(context, colorRes)
}

fun View.setVisible() {
    visibility = View.VISIBLE
}
