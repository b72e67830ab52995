package forms

import android.view.View
import androidx.fragment.app.Fragment
import form.FieldHandlers
import validation.ValidationRules

object ValidationUtils {
    /** Shows each rule's message on its layout, or clears it; true when every rule passes. */
    fun validate(rules: ValidationRules, fragment: Fragment): Boolean =
        rules.rules.map { (layout, rule) ->
            val message = rule(layout.editText?.text.toString())
            layout.error = message?.let(fragment::getString)
            message == null
        }.all { it }
}

/** Shows each field's message, or clears it, the way its kind of view shows errors; true when none has one. */
fun showFieldErrors(errors: Map<View, String?>, fragment: Fragment): Boolean {
    errors.forEach { (view, message) -> FieldHandlers.handlers[view.javaClass]?.showError(view, message) }
    return errors.values.all { it == null }
}
