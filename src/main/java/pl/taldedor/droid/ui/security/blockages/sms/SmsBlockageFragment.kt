/*
 * Shows the SMS code screen for a blockage, with its navigation arguments passed into the view
 * model. When opened from log-in, it listens for a phone-change result and may jump straight to
 * code authentication. Button clicks become view-model events. Coroutines bound to the view
 * lifecycle collect state and change-phone signals and turn them into loading, error and
 * navigation updates. An SMS receiver is registered with the code input when the view is created
 * and unregistered when it is destroyed, so these two steps must stay paired.
 */
package pl.taldedor.droid.ui.security.blockages.sms

import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentSmsBlockadeBinding
import extensions.getErrorMessage
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.R
import pl.taldedor.droid.domain.manager.SmsBroadcastReceiverManager
import smsblockage.ISmsViewModel
import smsblockage.SmsBlockageFragmentArgs
import utils.registerSmsReceiver
import utils.showTextIfLoading

class SmsBlockageFragment : BaseFragment<FragmentSmsBlockadeBinding>(
    bindingInflater = FragmentSmsBlockadeBinding::inflate,
) {

    /**
     * The navigation args reach the view model as a Koin parameter, read when the view model is
     * first created, so declaring blockageState below is not a problem.
     */
    val smsViewModel: ISmsViewModel by viewModel(parameters = { parametersOf(blockageState) })
    private val blockageState by navArgs<SmsBlockageFragmentArgs>()
    private val smsReceiverManager = SmsBroadcastReceiverManager()

    override fun onDestroyView() {
        // Unregistering here matches the registration in onViewCreated. Clearing the binding stops
        // the receiver from holding on to the destroyed view.
        requireActivity().unregisterReceiver(smsReceiverManager)
        smsReceiverManager.binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A screen_view event is logged on every resume and is skipped when analytics is off or no
        // tracker exists. The cast requires the tracker's client to be FirebaseAnalytics.
        if (AnalyticsHolder.isEnabled) {
            AnalyticsHolder.tracker?.let { tracker ->
                val bundle = Bundle().apply {
                    putString("screen_class", "SmsBlockageFragment")
                    putString("screen_name", "Sms Blockage")
                }
                (tracker.client as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        if (blockageState.isFromLogIn) {
            // The result comes from another fragment under the CHANGE_PHONE key and is passed on
            // to the view model as PhoneChanged.
            setFragmentResultListener("CHANGE_PHONE") { _, _ ->
                smsViewModel.onEvent(PhoneChanged)
            }
            val navController = findNavController()
            val args = Bundle()
            // Navigation happens only if the current destination has this action and the action's
            // target is a node of the enclosing graph, so a missing route is skipped instead of
            // throwing.
            navController.currentDestination?.let { destination ->
                destination.getAction(R.id.codeAuthFragment)?.let { action ->
                    val graph = if (destination is NavGraph) destination else destination.parent
                    val targetId = action.destinationId
                    // Navigate only when the action's target exists in the graph
                    if (targetId != 0 && graph?.findNode(targetId) != null) {
                        navController.navigate(R.id.codeAuthFragment, args, null)
                    }
                }
            }
        }
        binding.run {
            // The resend group and the change-phone group are never visible together; one flag
            // picks which is shown.
            resendActions.isVisible = !blockageState.showChangePhoneActions
            resend.setOnClickListener { smsViewModel.onEvent(ResendSms(isFromCall = false)) }
            sendSmsButton.setOnClickListener {
                smsViewModel.onEvent(SubmitCode(codeInput.text.toString()))
            }
            changePhoneActions.isVisible = blockageState.showChangePhoneActions
            changeNumber.setOnClickListener { smsViewModel.onEvent(ChangePhone) }
            resendCall.post { resendCall.requestLayout() }
        }
        // Each collector runs in the view lifecycle scope, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { smsViewModel.obtainEvent(ResendingSmsHappened) }
        viewLifecycleOwner.lifecycleScope.launch { smsViewModel.obtainEvent(ResendCallHappened) }
        viewLifecycleOwner.lifecycleScope.launch { smsViewModel.obtainEvent(ChangePhoneHappened) }
        viewLifecycleOwner.lifecycleScope.launch { smsViewModel.obtainEvent(SubmitCodeHappened) }
        viewLifecycleOwner.lifecycleScope.launch {
            smsViewModel.state.collect { state ->
                setButtonLoading(state.isLoading)
                binding.codeInput.error = state.error?.let { getErrorMessage(it, resources, false) }
                // Unlocked: back to the blockages, which show what is left.
                if (state.isUnlocked) findNavController().navigateUp()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            smsViewModel.changePhone.collect { findNavController().navigate(R.id.phoneNumberBlockage) }
        }

        requireActivity().registerSmsReceiver(
            smsReceiverManager,
            binding.codeInput
        )
    }

    /**
     * Disabling the button while loading blocks repeat submissions of the same code.
     */
    fun setButtonLoading(isLoading: Boolean) {
        with(binding.sendSmsButton) {
            showTextIfLoading(isLoading, R.string.button_confirm)
            isEnabled = isLoading.not()
        }
    }
}
