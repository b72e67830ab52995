/*
 * Connects AuthFragment to AuthViewModel. A click listener maps the entry's buttons to navigation
 * destinations. Suspend lambdas collect the view model's state, event, error and progress flows
 * and turn them into navigation, dialogs and the host's progress. The pending code login in
 * AppPrefs.codeAuthState is read here and marked completed here.
 */
package authfeature

import android.app.Activity
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import directions.BlockageDirection
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import pl.taldedor.droid.R
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.ui.security.auth.AuthFragment
import util.ViewUtils

/**
 * The auth entry's buttons: [index] 0 login, 1 register, 2 forgotten password, 3 the code of a
 * login waiting for one, 4 Google sign-in.
 */
class AuthClickListener(private val fragment: AuthFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val navController = fragment.findNavController()
        when (index) {
            0 -> navController.navigate(R.id.loginFragment)
            1 -> navController.navigate(R.id.createAccountFragment)
            2 -> navController.navigate(R.id.forgotPassword)
            // With no pending code login stored, the tap does nothing.
            3 -> AppPrefs.codeAuthState?.let {
                navController.navigate(R.id.auth_code_destination, bundleOf("type" to it.type, "hash" to it.hash))
            }
            // Starts Google's sign-in intent; its result returns to the fragment with request code
            // RC_SIGN_IN.
            4 -> fragment.startActivityForResult(fragment.signInClient.signInIntent, AuthFragment.RC_SIGN_IN)
        }
    }
}

/** Goes on from where the sign-in stands: to the code, to the blockages, or out, signed in. */
class AuthStateCollector(private val fragment: AuthFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.state.collect { state ->
            // A screen opened in place of the entry at once (the onboarding, say) leaves it without a view.
            val binding = fragment._binding ?: return@collect
            // Resend shows whenever a stored code login has a hash, whatever the state.
            binding.buttonResendCode.isVisible = AppPrefs.codeAuthState?.hash != null
            val navController = fragment.findNavController()
            // States that arrive while another screen is on top are ignored, so that screen is not
            // navigated away from.
            if (navController.currentDestination?.id != R.id.login_auth) return@collect
            when (state) {
                is AuthState.CodeRequired -> {
                    // Marked completed before navigating, so AuthViewModel's next check does not
                    // ask for this code again and reopen its screen.
                    AppPrefs.codeAuthState = state.codeAuth.copy(isCompleted = true)
                    navController.navigate(R.id.auth_code_destination, bundleOf("type" to state.codeAuth.type, "hash" to state.codeAuth.hash))
                }
                AuthState.Blocked -> {
                    // The account is already signed in, so the activity reports success before the
                    // blockages are cleared.
                    fragment.requireActivity().setResult(Activity.RESULT_OK)
                    ViewUtils.navigateTo(navController, BlockageDirection(true))
                }
                AuthState.SignedIn -> fragment.requireActivity().run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                AuthState.SignedOut -> Unit
            }
        }
    }
}

class AuthEventCollector(private val fragment: AuthFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each event is a destination id with its bundle, such as the social sign-up with a hash
        // after Google sign-in.
        fragment.viewModel.events.collect { (destination, arguments) -> fragment.findNavController().navigate(destination, arguments) }
    }
}

class AuthErrorCollector(private val fragment: AuthFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.errors.collect { fragment.showError(it, null) }
    }
}

class AuthProgressCollector(private val fragment: AuthFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.progress.collect {
            if (it) fragment.progressBarHelper.showProgressBar() else fragment.progressBarHelper.hideProgressBar()
        }
    }
}

/** Sends a Google account's ID token to the server. */
class GoogleSignInJob(private val model: AuthViewModel, private val idToken: String, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Returns when the server calls end; progress, errors and navigation come through the view
     * model's flows.
     */
    override suspend fun invoke(scope: CoroutineScope) = model.signInWithGoogle(idToken)
}
