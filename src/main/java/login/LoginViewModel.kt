package login

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.ui.security.login.Authenticated
import pl.taldedor.droid.ui.security.login.Idle
import pl.taldedor.droid.ui.security.login.Loading
import pl.taldedor.droid.ui.security.login.LoginFailed
import pl.taldedor.droid.ui.security.login.LoginNavigation
import pl.taldedor.droid.ui.security.login.LoginUiEvent
import pl.taldedor.droid.ui.security.login.LoginUiState
import pl.taldedor.droid.ui.security.login.NavigationItem
import pl.taldedor.droid.ui.security.login.SetDefaultInputs
import repository.AuthRepository

/**
 * Login with login and password. Authenticated once the server takes the password: the user is
 * signed in, or a code the server asks for waits in AppPrefs.codeAuthState.
 */
class LoginViewModel(private val auth: AuthRepository, private val context: Context) : ViewModel() {
    private var username = ""
    private var password = ""

    private val state = MutableStateFlow<LoginUiState>(Idle)
    val uiState: Flow<LoginUiState> = state

    private val events = MutableSharedFlow<LoginUiEvent>(extraBufferCapacity = 1)
    val uiEvent: Flow<LoginUiEvent> = events

    fun onUsernameChanged(text: String) {
        username = text
    }

    fun onPasswordChanged(text: String) {
        password = text
    }

    /** A field was left: its error from the last submit goes. */
    fun validate() {
        events.tryEmit(SetDefaultInputs)
    }

    fun onForgotPassword() {
        events.tryEmit(LoginNavigation(NavigationItem.FORGOT_PASSWORD))
    }

    fun onCreateAccount() {
        events.tryEmit(LoginNavigation(NavigationItem.CREATE_ACCOUNT))
    }

    /** Opens the regulations that the note under the form links to. */
    fun onRegulationsClicked() {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(REGULATIONS_URL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun login() {
        if (state.value == Loading) return
        state.value = Loading
        viewModelScope.launch {
            val error = apiResult { auth.login(username.trim(), password) }.error
            state.value = if (error == null) Authenticated else Idle
            error?.let { events.emit(LoginFailed(it.exception)) }
        }
    }

    companion object {
        const val REGULATIONS_URL = "https://www.portal.example/strona/regulaminy/regulamin/"
    }
}
