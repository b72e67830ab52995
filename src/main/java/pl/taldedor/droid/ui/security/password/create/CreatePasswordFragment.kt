/*
 * Collects a new password and its repeat into CreatePasswordPresenter and submits on the button.
 * The presenter is built with the CreatePasswordViewModel from the navigation arguments, and its
 * uiState drives the keyboard and progress bar and, on a Password state, calls the navigator.
 * Errors arrive on a separate flow and go to showError.
 */
package pl.taldedor.droid.ui.security.password.create

import analytics.AnalyticsHolder
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import createpassword.CreatePasswordViewModel
import databinding.FragmentCreatePasswordBinding
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.ui.security.password.reset.Navigator

class CreatePasswordFragment : BaseFragment<FragmentCreatePasswordBinding>(FragmentCreatePasswordBinding::inflate) {

    /**
     * Both delegates are lazy, so the parameter lambda reads viewModel only on first use of
     * presenter, when the arguments are already set.
     */
    private val presenter: CreatePasswordPresenter by viewModel { parametersOf(viewModel) }

    private val viewModel: CreatePasswordViewModel by navArgs()

    private val navigator: Navigator by inject()

    override fun onViewCreated(view: View) {
        // Each edit overwrites the presenter field, so the presenter always holds the latest text
        // of both inputs.
        binding.passwordInput.doAfterTextChanged { presenter.password = it.toString() }
        binding.repeatPasswordInput.doAfterTextChanged { presenter.repeat = it.toString() }
        binding.submitButton.setOnClickListener { presenter.submit() }
        viewLifecycleOwner.lifecycleScope.launch {
            presenter.uiState.collect { state ->
                when (state) {
                    Idle ->
                        progressBarHelper.hideProgressBar()
                    Loading -> {
                        hideKeyboard()
                        progressBarHelper.showProgressBar()
                    }
                    is Password -> {
                        navigator.goBackToPassword()
                    }
                    else -> Unit
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            presenter.errors.collect { showError(it, null) }
        }
    }

    override fun onStart() {
        super.onStart()
        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.bundleOf("screen_class", "CreatePasswordFragment", "screen_name", "Create Password")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

}
