/*
 * Drives the password reset request: the email field feeds ResetPasswordPresenter, and both the
 * submit button and the keyboard action call onSubmit. uiState toggles the keyboard and progress
 * bar and, once Submitted, moves to the confirm screen through the same Navigator type the
 * create-password screen uses. Errors come on their own flow and are shown with showError.
 */
package pl.taldedor.droid.ui.security.password.reset

import analytics.AnalyticsHolder
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentResetPasswordBinding
import extensions.setOnImeAction
import extensions.setupButton
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.setupToolbar

class ResetPasswordFragment : BaseFragment<FragmentResetPasswordBinding>(FragmentResetPasswordBinding::inflate) {

    private val presenter: ResetPasswordPresenter by viewModel()

    private val navigator: Navigator by inject()

    override fun onViewCreated(view: View) {
        binding.run {
            toolbar.run {
                // Requires an AppCompatActivity host, since the cast throws otherwise.
                setupToolbar(this@ResetPasswordFragment, this)
                (activity as AppCompatActivity).supportActionBar?.show()
            }
            submitButton.run {
                setOnClickListener { presenter.onSubmit() }
                setupButton(this, this@ResetPasswordFragment)
            }
            emailInput.run {
                // The presenter's email is updated on every edit, so the presenter always holds
                // the field's current text.
                doAfterTextChanged { presenter.email = it.toString() }
                setOnImeAction {
                    // Focus is cleared first, and then the action submits exactly like the button.
                    clearFocus()
                    presenter.onSubmit()
                }
            }
        }
        // Both collectors run in the view lifecycle scope and stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            presenter.uiState.collect { state ->
                when (state) {
                    Idle -> {
                        progressBarHelper.hideProgressBar()
                    }
                    Loading -> {
                        hideKeyboard()
                        progressBarHelper.showProgressBar()
                    }
                    Submitted ->
                        navigator.goToConfirmFragment()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            presenter.errors.collect { showError(it, null) }
        }
    }

    override fun onStart() {
        super.onStart()
        // No event is logged when analytics is off or no wrapper is set.
        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.bundleOf("screen_class", "ResetPasswordFragment", "screen_name", "ResetPassword")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

}
