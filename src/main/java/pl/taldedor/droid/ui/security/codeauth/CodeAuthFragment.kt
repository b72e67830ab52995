/*
 * Runs the code-entry step of sign-in for SMS or authenticator codes, chosen by the navigation
 * arguments. Typed text is copied into the view model and triggers submission once it is long
 * enough. Button clicks also become view-model events. Coroutines bound to the view lifecycle
 * collect view-model events and state, updating the loading button, the input error and the
 * countdown, and they pop the back stack once the flow completes. For SMS it asks for a code on
 * every start and registers an SMS receiver with the input, which is unregistered when the view is
 * destroyed.
 */
package pl.taldedor.droid.ui.security.codeauth

import analytics.AnalyticsHolder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import codeauth.CodeAuthFragmentArgs
import codeauth.CodeAuthViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentCodeAuthBinding
import extensions.getErrorMessage
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.domain.manager.SmsBroadcastReceiverManager
import utils.attachLoader
import utils.hideKeyboard
import utils.registerSmsReceiver
import utils.showTextIfLoading
import util.setupToolbar

class CodeAuthFragment : BaseFragment<FragmentCodeAuthBinding>(
    bindingInflater = FragmentCodeAuthBinding::inflate
) {

    val authArgs by navArgs<CodeAuthFragmentArgs>()
    val codeAuthViewModel: CodeAuthViewModel by viewModel()
    private val smsReceiverManager = SmsBroadcastReceiverManager()
    /**
     * The watcher submits as soon as the text reaches six characters and otherwise clears the
     * input error. For example, "12345" sends ClearInputError and "123456" sends StartSubmitting.
     * A null Editable becomes the string "null", which has four characters, so it clears the
     * error.
     */
    private val codeInputWatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(text: Editable?) {
                if (text.toString().length >= 6) {
                    codeAuthViewModel.onEvent(StartSubmitting)
                } else {
                    codeAuthViewModel.onEvent(ClearInputError)
                }
            }
        }
    }
    private val resendHandler = View.OnClickListener {
        codeAuthViewModel.onEvent(ResendCode)
    }

    /**
     * The keyboard is hidden on every call. The distinctUntilChanged collector below limits calls
     * to actual changes of isLoading.
     */
    fun setButtonLoading(isLoading: Boolean) {
        activity?.hideKeyboard()
        with(binding.submitButton) {
            showTextIfLoading(isLoading, R.string.code_auth_submit)
            isEnabled = isLoading.not()
        }
    }

    override fun onDestroyView() {
        requireActivity().unregisterReceiver(smsReceiverManager)
        smsReceiverManager.binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.isEnabled) {
            AnalyticsHolder.tracker?.let { tracker ->
                val bundle = Bundle().apply {
                    putString("screen_class", "CodeAuthFragment")
                    putString("screen_name", "Code Auth")
                }
                (tracker.client as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The request runs in the view model's scope, so it is not cancelled along with the view,
        // and it repeats each time the fragment starts.
        if (authArgs.type == CodeAuthType.SMS) {
            val viewModel = codeAuthViewModel
            viewModel.viewModelScope.launch { viewModel.requestSmsCode() }
        }
    }

    override fun onViewCreated(view: View) {
        binding.apply {
            resendHandler = this@CodeAuthFragment.resendHandler
            graceTimeInMinutes = 6
            mobileNumber = authArgs.phoneNumber
            codeAuthType = authArgs.type
            submitButton.attachLoader(this@CodeAuthFragment)
            changePhoneButton.setOnClickListener { codeAuthViewModel.onEvent(ChangePhone) }
            // This listener is registered before the watcher, so the view model's code is updated
            // before the watcher can send StartSubmitting for the same edit.
            codeInput.doAfterTextChanged { codeAuthViewModel.code = it.toString() }
            codeInput.addTextChangedListener(codeInputWatcher)
        }
        binding.toolbar.run {
            setupToolbar(this)
            title = getString(authArgs.type.toolbarTextId)
        }
        // Each collector lives in the view lifecycle scope and ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { codeAuthViewModel.obtainEvent(StartingCodeAuthHappened) }
        viewLifecycleOwner.lifecycleScope.launch { codeAuthViewModel.obtainEvent(TimeIsUpHappened) }
        viewLifecycleOwner.lifecycleScope.launch { codeAuthViewModel.obtainEvent(PageStarted) }
        viewLifecycleOwner.lifecycleScope.launch { codeAuthViewModel.obtainEvent(StartSubmitting) }
        viewLifecycleOwner.lifecycleScope.launch { codeAuthViewModel.obtainEvent(UpdateSubmitButton) }
        viewLifecycleOwner.lifecycleScope.launch { codeAuthViewModel.obtainEvent(UpdateInputState) }
        viewLifecycleOwner.lifecycleScope.launch { codeAuthViewModel.obtainEvent(UpdateCountdownBar) }
        viewLifecycleOwner.lifecycleScope.launch { codeAuthViewModel.obtainEvent(UpdateInputViewState) }
        viewLifecycleOwner.lifecycleScope.launch { codeAuthViewModel.obtainEvent(PreviewSubmitButton) }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only changes in isLoading reach setButtonLoading, so the keyboard is not hidden on
            // unrelated state updates.
            codeAuthViewModel.state.map { it.isLoading }.distinctUntilChanged().collect { setButtonLoading(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            codeAuthViewModel.state.collect { state ->
                binding.codeInput.error = state.error?.let { getErrorMessage(it, resources, false) }
                // The seconds left are split into minutes and seconds; for example, 125 gives 2
                // and 5.
                binding.countdown.text = getString(R.string.code_valid_for, state.secondsLeft / 60, state.secondsLeft % 60)
                // The login is done: back to the sign-in's start, which closes it.
                if (state.isCompleted) findNavController().popBackStack()
            }
        }
        // This registration pairs with the unregistering in onDestroyView.
        requireActivity().registerSmsReceiver(
            smsReceiverManager,
            binding.codeInput
        )
    }
}
