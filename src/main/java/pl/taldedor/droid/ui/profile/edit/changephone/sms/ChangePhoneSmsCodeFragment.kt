/*
 * Shows the screen where the user types the SMS code that confirms a phone change, and passes taps
 * and the typed code to ChangePhoneSmsCodeViewModel. onViewCreated wires the clicks, then collects
 * four view-model flows (loading, code error, code text and close events) in the view lifecycle
 * scope, so they stop when the view is destroyed. An SMS receiver is registered on the activity
 * with the code input at the end of onViewCreated, and onDestroyView must undo it before the view
 * goes away. onResume logs a screen_view event when analytics is enabled.
 */
package pl.taldedor.droid.ui.profile.edit.changephone.sms

import analytics.AnalyticsHolder as ScreenAnalytics
import android.content.Context
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentChangePhoneSmsCodeBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.domain.manager.SmsBroadcastReceiverManager
import smscode.ChangePhoneSmsCodeViewModel
import util.ViewUtils.showKeyboard
import utils.registerSmsReceiver
import utils.setUpNavigation
import utils.showTextIfLoading

class ChangePhoneSmsCodeFragment :
    BaseFragment<FragmentChangePhoneSmsCodeBinding>(FragmentChangePhoneSmsCodeBinding::inflate) {
    val viewModel: ChangePhoneSmsCodeViewModel by viewModel()
    /**
     * Created once per fragment instance and reused across view recreations; its binding field is
     * cleared in onDestroyView.
     */
    val smsReceiverManager = SmsBroadcastReceiverManager()

    override fun onViewCreated(view: View) {
        val toolbar = binding.toolbar
        setUpNavigation(toolbar)

        val smsBinding = binding
        smsBinding.helpButton.setOnClickListener { viewModel.onHelpClick() }
        smsBinding.changeCodeButton.setOnClickListener {
            viewModel.onChangePhoneClick(smsBinding.codeInput.text.toString())
        }
        // Posting to the view's queue delays opening the keyboard until after the current layout
        // pass, when the input can take focus.
        smsBinding.payloadTextView.post { showKeyboard(requireContext(), smsBinding.codeInput) }

        viewLifecycleOwner.lifecycleScope.launch { viewModel.isLoading.collect { setSubmitLoading(it) } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.codeError.collect { binding.codeInput.error = it } }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.code.collect {
                // Writes only when the text differs, so a value that already matches does not
                // reset the cursor or replace what the user is typing.
                if (binding.codeInput.text.toString() != it) binding.codeInput.setText(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.closeEvents.collect { findNavController().navigateUp() } }

        // Registered last, once the code input exists; onDestroyView unregisters it from the same
        // activity.
        requireActivity().registerSmsReceiver(smsReceiverManager, binding.codeInput)
    }

    /**
     * Undoes registerSmsReceiver from P on the same requireActivity() context; the listener is cleared so a late
     * callback cannot reach the binding.
     */
    override fun onDestroyView() {
        val context: Context = requireActivity()
        context.unregisterReceiver(smsReceiverManager)
        smsReceiverManager.binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (ScreenAnalytics.enabled) {
            val provider = ScreenAnalytics.wrapper
            if (provider != null) {
                val bundle = bundleOf(
                    "screen_class" to "ChangePhoneSmsCodeFragment",
                    "screen_name" to "Change Phone Sms Code"
                )
                (provider.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    /**
     * Disabling the button while loading stops a second tap from sending the code again before the
     * first request ends.
     */
    fun setSubmitLoading(isLoading: Boolean) {
        val button = binding.changeCodeButton
        button.showTextIfLoading(isLoading, R.string.change_phone_submit)
        button.isEnabled = !isLoading
    }
}
