package pl.taldedor.droid.ui.security.password.reset

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import repository.AuthRepository

sealed interface ResetPasswordState

object Idle : ResetPasswordState

object Loading : ResetPasswordState

/** The server has mailed the link to a new password. */
object Submitted : ResetPasswordState

/** Asks the server to mail a link to a new password to [email]; an empty address is not sent. */
class ResetPasswordPresenter(private val auth: AuthRepository) : ViewModel() {
    var email = ""

    private val state = MutableStateFlow<ResetPasswordState>(Idle)
    val uiState: Flow<ResetPasswordState> = state

    /** Why the server refused a request. */
    val errors = MutableSharedFlow<Exception>(extraBufferCapacity = 1)

    fun onSubmit() {
        if (email.isBlank() || state.value == Loading) return
        state.value = Loading
        viewModelScope.launch {
            val error = apiResult { auth.resetPassword(email.trim()) }.error
            state.value = if (error == null) Submitted else Idle
            error?.let { errors.emit(it.exception) }
        }
    }
}
