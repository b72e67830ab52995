/*
 * Loads the account's e-mail and sends the confirmation link through one view model, whose flows
 * four collectors copy onto the blockage screen. Each request goes through call, which raises the
 * progress flag, reports a failure on errors and lowers the flag again. The address the server
 * returns goes into email and out on sent. The sent collector opens a dialog whose callback leaves
 * the screen.
 */
package mailblockagefeature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import api.apiResult
import dialogs.showDialog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.security.blockages.mail.MailBlockageFragment
import repository.AccountRepository

/**
 * The account's e-mail, and the link that confirms it: the blockage goes once the user follows the
 * link. [sent] is the address each link went to.
 */
class MailBlockageViewModel(private val account: AccountRepository) : ViewModel() {
    val email = MutableStateFlow<String?>(null)
    val progress = MutableStateFlow(false)
    /**
     * There is no replay, so a value emitted while nothing collects is lost; the one extra slot
     * lets emit return at once while the collector is a step behind.
     */
    val errors = MutableSharedFlow<Exception>(extraBufferCapacity = 1)
    val sent = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /**
     * Going through call gives the load the same progress bar and error reporting as send.
     */
    fun load() = call { email.value = account.email() }

    /** Sends the link to the account's address, or to [newEmail], which becomes the account's. */
    fun send(newEmail: String?) = call { sent.emit(account.sendConfirmationMail(newEmail).also { email.value = it }) }

    private fun call(block: suspend () -> Unit) {
        viewModelScope.launch {
            progress.value = true
            // Only a failure that apiResult reports as an error reaches errors.
            apiResult { block() }.error?.let { errors.emit(it.exception) }
            // Lowered once apiResult has returned, after any error has been emitted.
            progress.value = false
        }
    }
}

class MailProgressCollector(private val fragment: MailBlockageFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A StateFlow hands its current value to a new collector, so the bar matches the flag at
        // once.
        fragment.viewModel.progress.collect {
            if (it) fragment.progressBarHelper.showProgressBar() else fragment.progressBarHelper.hideProgressBar()
        }
    }
}

class MailStateCollector(private val fragment: MailBlockageFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // filterNotNull skips the starting null, so the field is not cleared before load answers.
        fragment.viewModel.email.filterNotNull().collect { fragment.binding.emailInput.setText(it) }
    }
}

class MailErrorCollector(private val fragment: MailBlockageFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.errors.collect { fragment.showError(it, null) }
    }
}

/** Tells where the link went, then goes back to the blockages. */
class MailEventCollector(private val fragment: MailBlockageFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Every address sent opens its own dialog.
        fragment.viewModel.sent.collect { email ->
            fragment.requireActivity().showDialog(
                fragment.getString(R.string.blockage_mail_sent, email), fragment.getString(R.string.blockage_mail),
            ) { fragment.findNavController().navigateUp() }
        }
    }
}
