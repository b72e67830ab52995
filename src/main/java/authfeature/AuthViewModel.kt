package authfeature

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.navigation.NavArgs
import api.apiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.SocialAuthType
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.ui.security.codeauth.CodeAuthController
import repository.AccountRepository
import repository.AuthRepository

/** The auth entry takes no arguments. */
class AuthFragmentArgs : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AuthFragmentArgs()
    }
}

/** Where the sign-in stands when its entry screen shows. */
sealed interface AuthState {
    object SignedOut : AuthState

    /** The server waits for the code of a login that no code screen has been opened for yet. */
    class CodeRequired(val codeAuth: CodeAuthController.State) : AuthState

    /** Signed in, with blockages to clear first. */
    object Blocked : AuthState

    object SignedIn : AuthState
}

/** The sign-in's entry: where the flows come back to, and Google sign-in's answer to the server. */
class AuthViewModel(private val auth: AuthRepository, private val account: AccountRepository) : ViewModel() {
    private val refreshes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Worked out each time the screen shows, and again after a social login. */
    val state: Flow<AuthState> = flow {
        emit(current())
        refreshes.collect { emit(current()) }
    }

    /** Screens to open: a destination with its arguments. */
    val events = MutableSharedFlow<Pair<Int, Bundle>>(extraBufferCapacity = 1)

    val errors = MutableSharedFlow<Exception>(extraBufferCapacity = 1)

    val progress = MutableStateFlow(false)

    private suspend fun current(): AuthState {
        val codeAuth = AppPrefs.codeAuthState
        return when {
            codeAuth?.hash != null && !codeAuth.isCompleted -> AuthState.CodeRequired(codeAuth)
            AppPrefs.userToken == null -> AuthState.SignedOut
            else -> {
                val blockages = apiResult { account.blockages() }
                blockages.error?.let { errors.emit(it.exception) }
                val data = blockages.data
                if (data != null && (data.data.isNotEmpty() || data.required?.changePhone == true)) AuthState.Blocked else AuthState.SignedIn
            }
        }
    }

    /** Signs in with the ID token of a Google account; one with no account here goes to the social sign-up. */
    suspend fun signInWithGoogle(idToken: String) {
        progress.value = true
        val error = apiResult {
            val social = auth.google(idToken)
            if (social.type == SocialAuthType.LOGIN) {
                auth.socialLogin(social.hash)
                refreshes.emit(Unit)
            } else {
                events.emit(R.id.registerSocial to bundleOf("hash" to social.hash))
            }
        }.error
        progress.value = false
        error?.let { errors.emit(it.exception) }
    }
}
