/*
 * Holds the change-e-mail form's three fields, sends them to SettingsRepository on submit, and
 * turns the outcome into one-shot effects on three buffered channels. An effect takes hold only
 * once the screen collects it through observeUIEffect, observeUnlockEffect or observeLogoutEffect.
 * Each of these suspends until its scope is cancelled, and effects sent before collection wait in
 * the channel's buffer.
 */
package changeemail

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import message.ShowMessageType
import messages.MessageDispatcher
import pl.taldedor.droid.R
import pl.taldedor.droid.exception.ForbiddenException
import pl.taldedor.droid.exception.UnauthorizedException
import pl.taldedor.droid.ui.AuthActivity
import settings.SettingsRepository
import utils.showLoginScreen
import extensions.getErrorMessage

/**
 * Changes the account's e-mail: the server checks the password and mails a confirmation link to
 * the new address. Its effects: a message for the user, the account's blockages to clear first
 * (the server refuses), or a sign-in anew (the session has ended).
 */
class ChangeEmailViewModel(private val repository: SettingsRepository, private val context: Context) : ViewModel() {

    /**
     * Read only at the moment onSubmitClick runs, so later edits don't affect a request already
     * sent.
     */
    val email = MutableStateFlow("")
    val emailConfirmation = MutableStateFlow("")
    val password = MutableStateFlow("")

    /**
     * receiveAsFlow hands each element to just one collector, so an effect is handled once even
     * when the screen collects again.
     */
    private val uiEffects = Channel<String>(Channel.BUFFERED)
    private val unlockEffects = Channel<Unit>(Channel.BUFFERED)
    private val logoutEffects = Channel<Unit>(Channel.BUFFERED)

    fun onSubmitClick() = viewModelScope.launch {
        val result = apiResult { repository.changeEmail(email.value, emailConfirmation.value, password.value) }
        // A null exception means success; UnauthorizedException and ForbiddenException get their
        // own channels, and any other failure becomes a message text.
        when (val e = result.error?.exception) {
            // The answer's data fills the placeholder of the confirmation string.
            null -> uiEffects.send(context.getString(R.string.change_email_sent, result.data))
            is UnauthorizedException -> logoutEffects.send(Unit)
            is ForbiddenException -> unlockEffects.send(Unit)
            else -> uiEffects.send(getErrorMessage(e, context.resources, false))
        }
    }

    /**
     * Every text, the success message included, goes out with type ERROR; while MessageDispatcher
     * has no listener, the text is dropped.
     */
    suspend fun observeUIEffect() = uiEffects.receiveAsFlow().collect {
        MessageDispatcher.listener?.invoke(it, ShowMessageType.ERROR)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
     */
    suspend fun observeUnlockEffect() = unlockEffects.receiveAsFlow().collect {
        context.startActivity(
            Intent(context, AuthActivity::class.java).putExtra("extra_only_blockage", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    suspend fun observeLogoutEffect() = logoutEffects.receiveAsFlow().collect { context.showLoginScreen() }
}
