/*
 * Sets a new password for the account behind a reset hash, and exposes progress as a state flow
 * and refusals as a separate event flow. The screen fills in password and repeat, then calls
 * submit.
 */
package pl.taldedor.droid.ui.security.password.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import createpassword.CreatePasswordViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import repository.AuthRepository

sealed interface CreatePasswordState

object Idle : CreatePasswordState

object Loading : CreatePasswordState

/** The account's password is now this one. */
class Password(val password: String) : CreatePasswordState

/** Sets the password of the account whose reset link carried [args]' hash. */
class CreatePasswordPresenter(private val args: CreatePasswordViewModel, private val auth: AuthRepository) : ViewModel() {
    var password = ""
    var repeat = ""

    private val state = MutableStateFlow<CreatePasswordState>(Idle)
    val uiState: Flow<CreatePasswordState> = state

    /** Why the server refused a request. */
    val errors = MutableSharedFlow<Exception>(extraBufferCapacity = 1)

    fun submit() {
        // An empty password is not sent, and a second tap while a request is running is ignored;
        // the repeat is not compared here.
        if (password.isEmpty() || state.value == Loading) return
        state.value = Loading
        viewModelScope.launch {
            val error = apiResult { auth.createPassword(args.hash, password, repeat) }.error
            // A refusal returns to Idle so the form can be sent again; success keeps the accepted
            // password in the state.
            state.value = if (error == null) Password(password) else Idle
            // The state changes before the error is emitted; with no collector at that moment, the
            // error is dropped.
            error?.let { errors.emit(it.exception) }
        }
    }
}
