package register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.data.network.model.request.RegisterRequest
import pl.taldedor.droid.exception.ValidationException
import pl.taldedor.droid.ui.security.confirm.ConfirmType
import pl.taldedor.droid.ui.security.password.reset.Navigator
import repository.AuthRepository

/** What the register forms are checked for: a social login's account has no password of its own. */
data class FormData(val isSocialLogin: Boolean)

/** The register form's values, as the form's validator passed them. */
data class RegisterForm(val username: String, val email: String, val password: String, val phone: String, val rules: Boolean)

/**
 * A register form's view model: it sends the [form] that last passed the checks. The fields the
 * server refuses show its messages until the form changes.
 */
abstract class FormViewModel : ViewModel() {
    var form: RegisterForm? = null
        set(value) {
            if (value != field) refused = emptyMap()
            field = value
        }

    private var refused: Map<String, String> = emptyMap()

    protected val checks = MutableSharedFlow<FormData>(extraBufferCapacity = 1)

    /** Asks the screen to check the form again. */
    val formData: Flow<FormData> = checks

    /** The server's message about [field] of this form, if it refused it. */
    fun serverError(field: String): String? = refused[field]

    /** Shows the messages of a refusal: true when [error] is one. */
    protected suspend fun refused(error: Exception, isSocialLogin: Boolean): Boolean {
        val fields = (error as? ValidationException)?.errorResponse?.error?.data ?: return false
        refused = fields.mapValues { it.value.joinToString("\n") }
        checks.emit(FormData(isSocialLogin))
        return true
    }
}

class RegisterViewModel(private val auth: AuthRepository, private val navigator: Navigator) : FormViewModel() {
    fun register() {
        val form = form ?: return
        viewModelScope.launch {
            val request = RegisterRequest(form.username, form.email, form.password, form.phone, form.rules, false)
            val error = apiResult { auth.register(request) }.error?.exception
            when {
                error == null -> navigator.goToConfirmFragment(ConfirmType.REGISTERED_SUCCESSFULLY)
                !refused(error, isSocialLogin = false) -> navigator.goToConfirmFragment(ConfirmType.REGISTERED_INCORRECTLY)
            }
        }
    }
}
