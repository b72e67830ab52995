package pl.taldedor.droid.ui.profile.edit.changephone.sms

import analytics.ScreenAnalytics
import android.content.Context
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentChangePhoneSmsCodeBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.domain.manager.SmsBroadcastReceiverManager
import smscode.ChangePhoneSmsCodeViewModel
import util.registerSmsReceiver
import util.setLoading
import util.setupWithBackButton
import util.showKeyboard

/**
 * Screen for entering the SMS code; registerSmsReceiver in P is handed codeInput as well as the
 * manager.
 */
class ChangePhoneSmsCodeFragment :
    BaseFragment<FragmentChangePhoneSmsCodeBinding>(FragmentChangePhoneSmsCodeBinding::inflate) {
    val viewModel: ChangePhoneSmsCodeViewModel by viewModel()
    val smsReceiverManager = SmsBroadcastReceiverManager()

    override fun P(view: View) {
        val toolbar = binding.toolbar
        setupWithBackButton(this, toolbar)

        val smsBinding = binding
        smsBinding.helpButton.setOnClickListener { viewModel.onHelpClick() }
        smsBinding.changeCodeButton.setOnClickListener {
            viewModel.onChangePhoneClick(smsBinding.codeInput.text.toString())
        }
        // Posted instead of called directly, so the keyboard request runs after the current pass,
        // once the input is attached.
        smsBinding.payloadTextView.post { showKeyboard(W(), smsBinding.codeInput) }

        s().lifecycleScope.launch { viewModel.isLoading.collect { setSubmitLoading(it) } }
        s().lifecycleScope.launch { viewModel.codeError.collect { binding.codeInput.error = it } }
        s().lifecycleScope.launch {
            viewModel.code.collect {
                // Skips setText when the field already shows this value, because setText moves the
                // cursor to the start and would disturb typing.
                if (binding.codeInput.text.toString() != it) binding.codeInput.setText(it)
            }
        }
        s().lifecycleScope.launch { viewModel.closeEvents.collect { U().finish() } }

        registerSmsReceiver(U(), smsReceiverManager, binding.codeInput)
    }

    /**
     * Undoes registerSmsReceiver from P on the same U() context; the listener is cleared so a late
     * callback cannot reach the binding.
     */
    override fun F() {
        val context: Context = U()
        context.unregisterReceiver(smsReceiverManager)
        smsReceiverManager.listener = null
        super.F()
    }

    override fun L() {
        super.L()
        if (ScreenAnalytics.enabled) {
            val provider = ScreenAnalytics.provider
            if (provider != null) {
                val bundle = bundleOf(
                    "screen_class" to "ChangePhoneSmsCodeFragment",
                    "screen_name" to "Change Phone Sms Code"
                )
                (provider.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    fun setSubmitLoading(isLoading: Boolean) {
        val button = binding.changeCodeButton
        setLoading(button, isLoading, 2132017300)
        // Disabled while loading so a second tap cannot submit the code twice.
        button.isEnabled = !isLoading
    }
}
