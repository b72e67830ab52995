/*
 * Drives the registration screen: it binds RegisterViewModel to the layout, fills the consent
 * texts and runs the injected FormValidator over the whole binding through validateForm.
 * Validation runs without the password flag when one of the four inputs loses focus, when the
 * consent control is clicked and on each formData emission. Only the confirm button validates with
 * the flag, and registration runs only if that check passes. A screen_view event is logged on each
 * resume while analytics is on.
 */
package pl.taldedor.droid.ui.security.register

import analytics.AnalyticsHolder
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentRegisterBinding
import extensions.applyInsets
import extensions.onFocusScrollToView
import forms.showFieldErrors
import helpers.checkFields
import helpers.htmlText
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import register.RegisterViewModel
import util.setupToolbar
import validation.FormValidator

class RegisterFragment : BaseFragment<FragmentRegisterBinding>(FragmentRegisterBinding::inflate) {

    private val viewModel: RegisterViewModel by viewModel()

    private val strengthChecker: FormValidator by inject()

    override fun onResume() {
        super.onResume()
        // The event is logged only when analytics is enabled and a wrapper exists; the cast throws
        // if the wrapper's analytics object is not FirebaseAnalytics.
        if (AnalyticsHolder.isEnabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.create("screen_class", "RegisterFragment", "screen_name", "Register")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        // data binding
        binding.vm = viewModel

        // toolbar
        setupToolbar(binding.toolbar)
        (activity as AppCompatActivity).supportActionBar?.hide()
        binding.confirmButton.applyInsets(this)

        // buttons
        binding.confirmButton.setOnClickListener { if (validateForm(true)) viewModel.register() }
        binding.loginButton.setOnClickListener { activity?.onBackPressed() }

        // password strength
        binding.passwordStrength.attachTo(binding.passwordInput)
        binding.requiredOldPwd = R.string.age_restriction
        binding.hintRepeatPwd = R.string.required_field
        binding.ageRestrictionTv.text = htmlText(R.string.no_16_years, this)
        binding.acceptTermsTv.text = htmlText(R.string.terms_accept, this)
        binding.acceptRulesTv.text = htmlText(R.string.rules_accept, this)
        binding.acceptAllPushTv.text = htmlText(R.string.accept_all_push, this)
        // Posted so the label text is set on a later UI-thread turn rather than inside
        // onViewCreated.
        binding.lackOfConsent.textLabel.post {
            binding.lackOfConsent.textLabel.text = htmlText(R.string.info_lack_of_consent, this)
        }
        // focus change
        listOf(
            binding.registerLogin,
            binding.passwordInput,
            binding.repeatRegisterPassword,
            binding.registerPhoneNo.phoneInput
        )
            .onEach { editText ->
                editText.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        // On blur checkPassword is false, so validate receives true; the confirm
                        // button passes the opposite value.
                        validateForm(false)
                    }
                }
            }

        binding.lackOfConsent.clickListener = { validateForm(false) }

        // scroll to the phone input
        val phoneInput = binding.registerPhoneNo.phoneInput
        phoneInput.onFocusScrollToView {
            binding.root.scrollTo(0, phoneInput.bottom)
        }

        // Collection is tied to the view lifecycle and stops when the view is destroyed;
        // social-login data is revalidated without the password check.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.formData.collect { validateForm(checkPassword = !it.isSocialLogin) } }
    }

    fun validateForm(checkPassword: Boolean): Boolean {
        val validator = strengthChecker
        val formBinding = binding
        // validate gets the negation of checkPassword; the Boolean returned here comes from
        // showFieldErrors and gates viewModel.register in the confirm listener.
        return showFieldErrors(checkFields { validator.validate(formBinding, !checkPassword) }, this)
    }
}
