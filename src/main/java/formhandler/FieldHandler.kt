package formhandler

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import pl.taldedor.droid.ui.view.CheckBoxView
import pl.taldedor.droid.ui.view.CountryPhoneView

/**
 * Shows a form field's error on one kind of input view: [kind] 7 a TextInputLayout, 8 a
 * CheckBoxView, 9 a CountryPhoneView.
 */
class FieldHandler(val kind: Int) {
    /** Shows [message] on [view], or clears its error when null. */
    fun showError(view: View, message: String?) {
        when (kind) {
            7 -> (view as TextInputLayout).error = message
            8 -> (view as CheckBoxView).setError(message.orEmpty())
            9 -> (view as CountryPhoneView).phoneLayout.error = message
        }
    }
}
