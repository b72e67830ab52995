/*
 * Runs the sign-in screen, which offers five buttons, Google sign-in and four collectors that
 * follow the view model. onViewCreated first gives each button a listener, then builds a Google
 * client that asks for the email and an ID token, and then starts the collectors on the view's
 * lifecycle scope. The Google result comes back through onActivityResult under RC_SIGN_IN. Its ID
 * token goes to the view model as a GoogleSignInJob. onResume logs a screen_view event when
 * analytics is on.
 */
package pl.taldedor.droid.ui.security.auth

import analytics.AnalyticsHolder
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgsLazy
import authfeature.AuthClickListener
import authfeature.AuthErrorCollector
import authfeature.AuthEventCollector
import authfeature.AuthFragmentArgs
import authfeature.AuthProgressCollector
import authfeature.AuthStateCollector
import authfeature.AuthViewModel
import authfeature.GoogleSignInJob
import base.BaseFragment
import bundles.BundleUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentAuthBinding
import inflaters.ViewBindingFactory
import kotlinx.coroutines.launch
import lambdas.LazyArgs
import lambdas.ViewModelOwnerProvider
import pl.taldedor.droid.R
import providers.ViewModelStoreProvider

class AuthFragment : BaseFragment<FragmentAuthBinding>(ViewBindingFactory(13)) {

    /**
     * Set in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var signInClient: GoogleSignInClient

    /**
     * NONE adds no locking, so the first read must not race across threads; the viewModel getter
     * casts whatever this produces.
     */
    val viewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelOwnerProvider(this, LazyArgs(13, this), ViewModelStoreProvider(1, this), 2)
    )
    val viewModelDelegate = NavArgsLazy(AuthFragmentArgs::class, LazyArgs(12, this))

    /**
     * Casts on every access, so a model of another type fails here with ClassCastException.
     */
    val viewModel: AuthViewModel
        get() = viewModelLazy.value as AuthViewModel

    override fun onViewCreated(view: View) {
        with(binding) {
            // All five buttons share one listener class, and the integer 0 to 4 tells them apart,
            // so each index must stay unique.
            buttonLogin.setOnClickListener(AuthClickListener(this@AuthFragment, 0))
            buttonRegister.setOnClickListener(AuthClickListener(this@AuthFragment, 1))
            buttonForgotPassword.setOnClickListener(AuthClickListener(this@AuthFragment, 2))
            buttonResendCode.setOnClickListener(AuthClickListener(this@AuthFragment, 3))
            buttonGoogle.setOnClickListener(AuthClickListener(this@AuthFragment, 4))
        }


        // Asking for an ID token with the web client id is what lets idToken be present in
        // onActivityResult.
        val opts = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(
                getString(R.string.default_web_client_id)
            ).build()

        // Signing out at once means a Google account cached from before is not reused silently on
        // the next sign-in.
        signInClient = GoogleSignIn.getClient(requireActivity(), opts).apply {
            signOut()
        }


        // The view's lifecycle scope cancels these collectors when the view is destroyed, so a
        // recreated view starts fresh ones without duplicates.
        viewLifecycleOwner.lifecycleScope.launch(block = AuthEventCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = AuthStateCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = AuthErrorCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = AuthProgressCollector(this, null))
    }

    override fun onResume() {
        super.onResume()
        // Logs only when the flag is on and a wrapper exists, and otherwise does nothing.
        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.create("screen_class", "AuthFragment", "screen_name", "Auth")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code is handed only to super.
        if (requestCode == RC_SIGN_IN) {
            try {
                // getResult rethrows a failed sign-in as ApiException, and a missing token becomes
                // a plain Exception, so both failures end in the catch.
                val token = GoogleSignIn.getSignedInAccountFromIntent(data)
                    .getResult(ApiException::class.java)
                    .idToken
                    ?: throw Exception()
                val model = viewModel
                // Runs in the view model's scope, so the sign-in carries on even if the view goes
                // away.
                model.viewModelScope.launch(block = GoogleSignInJob(model, token, null))
            } catch (e: Exception) {
                // 12501: the user cancelled the sign-in
                if (e is ApiException && e.statusCode == 12501) {
                    // A cancelled sign-in ends quietly with no error shown.
                    return
                }
                // Every other failure, including a missing token, reaches the user through
                // showError.
                showError(e, null)
            }
        }
    }

    companion object {
        /**
         * Must match the request code used when the sign-in intent is started, or the result is
         * ignored.
         */
        const val RC_SIGN_IN = 9001
    }
}
