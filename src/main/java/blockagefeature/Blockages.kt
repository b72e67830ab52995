/*
 * Drives the blockages screen. BlockageViewModel loads the account's blockages from the server
 * into a state flow and reports failures on an error flow. The collectors, each given the
 * BlockageFragment, turn these into one button row per blockage or into error dialogs. Accepting
 * the regulations reloads the blockages, so the list is rebuilt without that row. Once no blockage
 * and no phone change remain, the screen closes.
 */
package blockagefeature

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgs
import androidx.navigation.fragment.findNavController
import api.apiResult
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.response.SecurityBlockage
import pl.taldedor.droid.data.network.model.response.SecurityBlockageResponse
import pl.taldedor.droid.ui.security.blockages.BlockageFragment
import repository.AccountRepository

/** The blockages' arguments: [isLoginFlow] when they stand between a login and the app. */
class BlockageFragmentArgs(val isLoginFlow: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BlockageFragmentArgs(bundle.getBoolean("isLoginFlow"))
    }
}

/** The account's blockages as the server has them. */
class BlockageViewModel(private val account: AccountRepository) : ViewModel() {
    /**
     * Null until the first load; the collectors skip it with filterNotNull.
     */
    val state = MutableStateFlow<SecurityBlockageResponse?>(null)
    val errors = MutableSharedFlow<Exception>(extraBufferCapacity = 1)

    fun refresh() {
        viewModelScope.launch {
            val result = apiResult { account.blockages() }
            // A failed load keeps the last blockages shown.
            result.data?.let { state.value = it }
            result.error?.let { errors.emit(it.exception) }
        }
    }

    fun acceptRegulations() {
        viewModelScope.launch {
            apiResult { account.acceptRegulations() }.error?.let { errors.emit(it.exception) }
            // Reloads even when accepting failed, so the list shows what the server has.
            refresh()
        }
    }
}

/**
 * Lists the blockages, each with what clears it, and a way to write to the site; with none left,
 * the account is free and the screen goes.
 */
class BlockageStateCollector(private val fragment: BlockageFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast ties this collector to the fragment's view model being a BlockageViewModel.
        val viewModel = fragment.viewModelLazy.value as BlockageViewModel
        viewModel.state.filterNotNull().collect { blockages ->
            val isLoginFlow = fragment.viewModelDelegate.value.isLoginFlow
            val changePhone = blockages.required?.changePhone == true
            if (blockages.data.isEmpty() && !changePhone) {
                // In a login flow, reports success to the activity before leaving.
                if (isLoginFlow) fragment.activity?.setResult(Activity.RESULT_OK)
                fragment.navigateBack()
                return@collect
            }
            val container = fragment.binding.container
            // Each new state rebuilds every row from scratch, so rows never pile up.
            container.removeAllViews()
            fun row(label: Int, onClick: () -> Unit) = container.addView(Button(container.context).apply {
                setText(label)
                setOnClickListener { onClick() }
            })
            val navController = fragment.findNavController()
            for (blockage in blockages.data) when (blockage.blockageType) {
                SecurityBlockage.REGULATIONS -> row(R.string.blockage_regulations) { viewModel.acceptRegulations() }
                SecurityBlockage.SMS -> row(R.string.blockage_sms) {
                    // The SMS screen also learns whether a phone change is required, so a separate
                    // phone row is added only when no SMS blockage is listed.
                    navController.navigate(R.id.smsBlockage, bundleOf("isFromLogIn" to isLoginFlow, "showChangePhoneActions" to changePhone))
                }
                SecurityBlockage.MAIL -> row(R.string.blockage_mail) { navController.navigate(R.id.mailBlockage) }
            }
            // For example, changePhone true with only a MAIL blockage gives the rows mail, phone,
            // contact.
            if (changePhone && blockages.data.none { it.blockageType == SecurityBlockage.SMS }) {
                row(R.string.blockage_phone) { navController.navigate(R.id.phoneNumberBlockage) }
            }
            // The contact row is always last.
            row(R.string.blockage_contact) { navController.navigate(R.id.contactBlockage) }
        }
    }
}

class BlockageErrorCollector(private val fragment: BlockageFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (fragment.viewModelLazy.value as BlockageViewModel).errors.collect { fragment.showError(it, null) }
    }
}
