/*
 * Drives the form that completes registration after a social login. RegisterSocialViewModel is
 * built from the navigation arguments and bound to the layout, and its formState is copied into
 * the binding as it changes. The injected FormValidator checks the whole binding through
 * validateForm. It runs without the password flag when login or email loses focus and on each
 * formData emission, and with the flag when the register button is pressed, which calls register
 * only if the check passes.
 */
package pl.taldedor.droid.ui.security.social

import analytics.AnalyticsHolder
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentRegisterSocialBinding
import forms.showFieldErrors
import helpers.checkFields
import helpers.htmlText
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.R
import social.RegisterSocialFragmentArgs
import social.RegisterSocialViewModel
import util.setupToolbar
import validation.FormValidator

class RegisterSocialFragment : BaseFragment<FragmentRegisterSocialBinding>(FragmentRegisterSocialBinding::inflate) {

    /**
     * Both delegates are lazy, so args is read from the navigation arguments when the view model
     * is first requested, even though it is declared below.
     */
    private val formViewModel: RegisterSocialViewModel by viewModel { parametersOf(args) }

    private val args: RegisterSocialFragmentArgs by navArgs()

    private val strengthChecker: FormValidator by inject()

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.isEnabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.create("screen_class", "RegisterSocialFragment", "screen_name", "Register")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        // toolbar
        val toolbar = binding.toolbar
        setupToolbar(toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(toolbar.context, R.color.text_primary))
        // data binding
        binding.data = formViewModel
        binding.hintRepeatPwd = R.string.required_field
        // Posted so the terms text is set on a later UI-thread turn rather than inside
        // onViewCreated.
        binding.acceptTerms.textLabel.post {
            binding.acceptTerms.textLabel.text = htmlText(R.string.terms_accept, this)
        }
        // focus change
        listOf(binding.registerLogin, binding.registerEmail)
            .onEach { editText ->
                editText.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        validateForm(false)
                    }
                }
            }

        binding.btnRegister.setOnClickListener { if (validateForm(true)) formViewModel.register() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted state replaces binding.formState; collection stops when the view is
            // destroyed.
            formViewModel.formState.collect { state -> binding.formState = state }
        }
        // For social-login data checkPassword is false, so validate receives true.
        viewLifecycleOwner.lifecycleScope.launch { formViewModel.formData.collect { validateForm(checkPassword = !it.isSocialLogin) } }
    }

    fun validateForm(checkPassword: Boolean): Boolean {
        val validator = strengthChecker
        val formBinding = binding
        return showFieldErrors(checkFields { validator.validate(formBinding, !checkPassword) }, this)
    }
}
