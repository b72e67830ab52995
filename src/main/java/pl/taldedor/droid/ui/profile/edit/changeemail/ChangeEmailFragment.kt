/*
 * Shows the change-email form and binds ChangeEmailViewModel to it through the data binding
 * variable. When a session exists, submitting goes to the view model. Otherwise it launches the
 * login flow; a successful login clears the form and shows a dialog, and the form is not
 * submitted. Three view model streams are observed in the view lifecycle scope.
 */
package pl.taldedor.droid.ui.profile.edit.changeemail

import analytics.AnalyticsHolder as Analytics
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import base.BindingFragment
import changeemail.ChangeEmailViewModel
import contract.LoginContract
import databinding.FragmentChangeEmailBinding
import dialogs.showDialog
import extensions.setOnImeAction
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import session.SessionProvider

class ChangeEmailFragment : BindingFragment<FragmentChangeEmailBinding>(FragmentChangeEmailBinding::inflate) {

    val viewModel: ChangeEmailViewModel by viewModel()

    val auth: SessionProvider by inject()
    /**
     * Registered as a field initialiser, which meets the rule that activity result launchers are
     * registered before the fragment is created; the callback acts only on a successful login
     * result.
     */
    val resultLauncher =
        registerForActivityResult(LoginContract()) { ok -> if (ok) clearFieldsAndShowDialog() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            viewModel = this@ChangeEmailFragment.viewModel
            submitButton.setOnClickListener {
                // Guests are sent to login first, and the form is not submitted afterwards.
                if (auth.isLoggedUser()) this@ChangeEmailFragment.viewModel.onSubmitClick() else resultLauncher.launch(Unit)
            }
            // The password field's IME action goes through the button, so it takes the same login
            // check.
            passwordInput.setOnImeAction { submitButton.performClick() }
        }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.observeUIEffect() }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.observeUnlockEffect() }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.observeLogoutEffect() }
    }

    fun clearFieldsAndShowDialog() {
        with(binding) {
            emailInput.setText(null)
            emailConfirmInput.setText(null)
            passwordInput.setText(null)
        }
        // Skipped when the fragment is not attached to an activity; the dialog's callback does
        // nothing.
        activity?.let { it.showDialog(getString(R.string.change_email_login_message), getString(R.string.change_email_login_title)) {} }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen_view event only when analytics is on and a tracker exists.
        if (Analytics.enabled) {
            val tracker = Analytics.tracker
            if (tracker != null) {
                val bundle = Bundle().apply {
                    putString("screen_class", "ChangeEmailFragment")
                    putString("screen_name", "Change Email")
                }
                tracker.firebaseAnalytics.logEvent("screen_view", bundle)
            }
        }
    }
}
