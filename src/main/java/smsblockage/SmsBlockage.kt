package smsblockage

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgs
import api.apiResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.ui.security.blockages.sms.ChangePhone
import pl.taldedor.droid.ui.security.blockages.sms.PhoneChanged
import pl.taldedor.droid.ui.security.blockages.sms.ResendSms
import pl.taldedor.droid.ui.security.blockages.sms.SmsBlockageEvent
import pl.taldedor.droid.ui.security.blockages.sms.SubmitCode
import repository.AccountRepository

/**
 * The SMS blockage's arguments: [isFromLogIn] when it stands between a login and the app;
 * [showChangePhoneActions] when the account must change its phone number too.
 */
class SmsBlockageFragmentArgs(val isFromLogIn: Boolean, val showChangePhoneActions: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            SmsBlockageFragmentArgs(bundle.getBoolean("isFromLogIn"), bundle.getBoolean("showChangePhoneActions"))
    }
}

/** What the SMS blockage shows: a code on its way or being checked, why the last step failed, whether it is cleared. */
data class SmsBlockageState(val isLoading: Boolean = false, val error: Exception? = null, val isUnlocked: Boolean = false)

/**
 * Clears the SMS blockage with the code sent to the account's phone; the first code goes out when
 * the screen opens.
 */
class ISmsViewModel(private val args: SmsBlockageFragmentArgs, private val account: AccountRepository) : ViewModel() {
    val state = MutableStateFlow(SmsBlockageState())

    /** The user asks to change the phone number first. */
    val changePhone = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    init {
        if (!args.showChangePhoneActions) send(byCall = false)
    }

    fun onEvent(event: SmsBlockageEvent) {
        when (event) {
            PhoneChanged -> send(byCall = false)
            is ResendSms -> send(event.isFromCall)
            is SubmitCode -> call { account.unlock(event.code) }
            ChangePhone -> changePhone.tryEmit(Unit)
            else -> Unit
        }
    }

    /** The screen reports what happened on it; everything it shows comes from [state]. */
    suspend fun obtainEvent(event: SmsBlockageEvent) = Unit

    private fun send(byCall: Boolean) = call(unlocks = false) { account.sendUnlockCode(byCall) }

    private fun call(unlocks: Boolean = true, block: suspend () -> Unit) {
        state.value = SmsBlockageState(isLoading = true)
        viewModelScope.launch {
            val error = apiResult { block() }.error?.exception
            state.value = SmsBlockageState(error = error, isUnlocked = unlocks && error == null)
        }
    }
}
