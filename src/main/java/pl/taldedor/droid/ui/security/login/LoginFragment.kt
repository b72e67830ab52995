/*
 * Runs the login screen: text edits stream the username and password into LoginViewModel, and the
 * button and the password field's IME action pass a submit-time validation in setInputsEnabled
 * before calling login. Losing focus on either field triggers the view model's own validate. Two
 * view-lifecycle coroutines collect uiState, which drives the progress bar and pops back once
 * authenticated, and uiEvent, which carries navigation, failures and the signal that reruns
 * validation in non-submit mode.
 */
package pl.taldedor.droid.ui.security.login

import analytics.AnalyticsHolder
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentLoginBinding
import extensions.setOnImeAction
import forms.ValidationUtils
import kotlinx.coroutines.launch
import login.LoginViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import text.addLink
import util.setupToolbar
import validation.ValidationRules
import validators.Validator

class LoginFragment : BaseFragment<FragmentLoginBinding>(FragmentLoginBinding::inflate) {

    private val viewModel: LoginViewModel by viewModel()

    private val validator: Validator by inject()

    override fun onViewCreated(view: View) {
        // Tapping the link tagged "regulationsClick" in the label forwards to the view model.
        binding.regulationsMessageLabel.addLink("regulationsClick") {
            viewModel.onRegulationsClicked()
        }
        binding.toolbar.run {
            // Requires the host activity to be an AppCompatActivity, since the cast throws
            // otherwise.
            setupToolbar(this@LoginFragment, this)
            (activity as AppCompatActivity).supportActionBar?.show()
        }
        binding.passwordInput.run {
            setOnImeAction {
                // Clearing focus fires the focus listener set below, so viewModel.validate runs
                // before the submit check.
                clearFocus()
                if (setInputsEnabled(false)) viewModel.login()
            }
            doAfterTextChanged { viewModel.onPasswordChanged(it.toString()) }
        }
        binding.usernameInput.doAfterTextChanged { viewModel.onUsernameChanged(it.toString()) }
        // The button and the IME action share this gate, so both submit paths run the same
        // validation.
        binding.loginButton.setOnClickListener { if (setInputsEnabled(false)) viewModel.login() }
        binding.forgotPasswordButton.setOnClickListener { viewModel.onForgotPassword() }
        binding.createAccountButton.setOnClickListener { viewModel.onCreateAccount() }
        listOf(
                binding.usernameInput,
                binding.passwordInput
        ).forEach { view ->
            view.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) viewModel.validate()
            }
        }
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed and
        // starts again with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                when (state) {
                    Authenticated -> findNavController().popBackStack()
                    Loading -> progressBarHelper.showProgressBar()
                    else -> progressBarHelper.hideProgressBar()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Events not matched below are ignored, and LoginFailed passes its exception to
            // showError with no second argument.
            viewModel.uiEvent.collect { event ->
                when (event) {
                    // The only call with true comes from here. That makes isSubmit false and
                    // clears the submit-time state.
                    SetDefaultInputs -> setInputsEnabled(true)
                    is LoginNavigation -> {
                        when (event.nav) {
                            NavigationItem.BACK -> findNavController().popBackStack()
                            NavigationItem.FORGOT_PASSWORD -> findNavController().navigate(R.id.action_login_to_forgotPassword)
                            NavigationItem.CREATE_ACCOUNT -> findNavController().navigate(R.id.action_loginFragment_to_createAccountFragment)
                        }
                    }
                    is LoginFailed -> showError(event.exception, null)
                    else -> Unit
                }
            }
        }
    }

    /**
     * Submit paths pass false, so isSubmit is true there. The returned Boolean gates the
     * login call, and the inputs are never toggled here.
     */
    private fun setInputsEnabled(enabled: Boolean): Boolean {
        // Copies the injected validator into a local, so both rule lambdas capture that one
        // instance.
        val validator = validator
        val isSubmit = !enabled
        // A fresh rule set is built on every call, so rules never accumulate across submits.
        val rules = ValidationRules()
        binding.run {
            rules.add(usernameLayout) { validator.validateUsername(it, isSubmit) }
            rules.add(passwordLayout) { validator.validatePassword(it, isSubmit) }
        }
        // Both rules are evaluated by ValidationUtils with this fragment as context.
        return ValidationUtils.validate(rules, this)
    }

    override fun onStart() {
        super.onStart()
        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.bundleOf("screen_class", "LoginFragment", "screen_name", "Login")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

}
