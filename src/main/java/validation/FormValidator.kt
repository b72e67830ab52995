/*
 * Builds, for a register form's binding, a map from each field's view to a check that gives the
 * message to show, or null when the value passes. validate first reads the fields and stores them
 * as a RegisterForm on the binding's view model, then wraps each field's local rule so that a
 * non-null vm.serverError for that field's key is returned instead. The local rules chain required
 * before the format check, so an empty field gets the required message, not the format one. An
 * unknown binding, or one without a view model, gives an empty map, so nothing is checked.
 */
package validation

import android.content.Context
import android.util.Patterns
import android.view.View
import android.widget.EditText
import androidx.databinding.ViewDataBinding
import databinding.FragmentRegisterBinding
import databinding.FragmentRegisterSocialBinding
import pl.taldedor.droid.R
import register.RegisterForm

/**
 * The register forms' checks: each field with what it shows, the server's message about its last
 * value first. A form hands its values to its view model, which sends them once they pass.
 */
class FormValidator {
    /**
     * The checks are lambdas, not results: each reads the views and the server error only when the
     * caller invokes it. vm.form, however, is overwritten on every call, before any check runs.
     * skipPassword leaves out both password entries.
     */
    fun validate(binding: ViewDataBinding, skipPassword: Boolean): Map<View, () -> String?> {
        val context = binding.root.context
        return when (binding) {
            is FragmentRegisterBinding -> with(binding) {
                // Without a bound view model there is nothing to store the form on, so no checks
                // are returned.
                val vm = vm ?: return emptyMap()
                // A blank phone field yields an empty string, which the phone check then reports
                // as required. A non-blank one yields registerPhoneNo.phoneNumber, not the typed
                // phone text.
                val phone = registerPhoneNo.phone.takeIf { it.isNotBlank() }?.let { registerPhoneNo.phoneNumber }.orEmpty()
                // Login and email are trimmed through value. The password is taken untrimmed from
                // passwordInput.text.
                vm.form = RegisterForm(registerLogin.value, registerEmail.value, passwordInput.text.toString(), phone, lackOfConsent.checked)
                // Mutable, so the password entries can be added below. mutableMapOf keeps
                // insertion order, so the fields come out in this order.
                val checks = mutableMapOf<View, () -> String?>(
                    registerLoginLayout to { vm.serverError("username") ?: login(registerLogin.value, context) },
                    registerEmailLayout to { vm.serverError("email") ?: email(registerEmail.value, context) },
                    registerPhoneNo to { vm.serverError("phone") ?: required(phone, context) },
                    lackOfConsent to { vm.serverError("rules") ?: consent(lackOfConsent.checked, context) },
                )
                if (!skipPassword) {
                    // Fewer than 8 characters gets the too-short message: "abc1234" (7) fails and
                    // "abc12345" passes. The length is of the untrimmed text, so spaces count.
                    checks[passwordLayout] = {
                        vm.serverError("password") ?: context.getString(R.string.password_too_short).takeIf { passwordInput.text.toString().length < 8 }
                    }
                    // Compares trimmed values, so "secret " and "secret" count as equal here. This
                    // entry never consults a server error.
                    checks[repeatRegisterPasswordLayout] = {
                        context.getString(R.string.passwords_differ).takeIf { repeatRegisterPassword.value != passwordInput.value }
                    }
                }
                checks
            }
            is FragmentRegisterSocialBinding -> with(binding) {
                // The social form's view model is bound as data, not vm.
                val vm = data ?: return emptyMap()
                // Password and phone go in as empty strings because this form has neither field.
                vm.form = RegisterForm(registerLogin.value, registerEmail.value, "", "", acceptTerms.checked)
                mapOf(
                    registerLoginLayout to { vm.serverError("username") ?: login(registerLogin.value, context) },
                    registerEmailLayout to { vm.serverError("email") ?: email(registerEmail.value, context) },
                    acceptTerms to { vm.serverError("rules") ?: consent(acceptTerms.checked, context) },
                )
            }
            else -> emptyMap()
        }
    }

    /**
     * Trims both ends, so "  ab  " reads as "ab".
     */
    private val EditText.value: String
        get() = text.toString().trim()

    /**
     * Gives the message for an empty or all-whitespace text, otherwise null.
     */
    private fun required(text: String, context: Context) = context.getString(R.string.required_field).takeIf { text.isBlank() }

    /**
     * Allows 3 to 35 ASCII letters, digits, underscores or hyphens over the whole text: "ab"
     * fails, "jan_k-1" passes, and any non-ASCII letter fails. A blank text is reported as
     * required first.
     */
    private fun login(text: String, context: Context) =
        required(text, context) ?: context.getString(R.string.login_rules).takeIf { !text.matches(Regex("[A-Za-z0-9_-]{3,35}")) }

    /**
     * The whole text must match Android's EMAIL_ADDRESS pattern.
     */
    private fun email(text: String, context: Context) =
        required(text, context) ?: context.getString(R.string.email_invalid).takeIf { !Patterns.EMAIL_ADDRESS.matcher(text).matches() }

    private fun consent(checked: Boolean, context: Context) = context.getString(R.string.consent_required).takeIf { !checked }
}
