package validators

import pl.taldedor.droid.R

/**
 * The login form's rules: a message (string resource) for a value that breaks one, null for one
 * that passes. [isSubmit]: the form is being sent, so an empty field is refused too.
 */
class Validator {
    fun validateUsername(text: String, isSubmit: Boolean): Int? = required(text, isSubmit)

    fun validatePassword(text: String, isSubmit: Boolean): Int? = required(text, isSubmit)

    private fun required(text: String, isSubmit: Boolean): Int? = if (isSubmit && text.isBlank()) R.string.required_field else null
}
