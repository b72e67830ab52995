package smscode

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import extensions.getErrorMessage
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import message.ShowMessageType
import messages.MessageDispatcher
import pl.taldedor.droid.R
import settings.SettingsRepository

/**
 * The code that the server texted to the new phone number: right, the number becomes the
 * account's and the screen closes; wrong, the field shows the server's message.
 */
class ChangePhoneSmsCodeViewModel(private val repository: SettingsRepository, private val context: Context) : ViewModel() {

    val isLoading = MutableStateFlow(false)
    val codeError = MutableStateFlow<String?>(null)
    val code = MutableStateFlow("")
    private val closeChannel = Channel<Unit>(Channel.BUFFERED)
    val closeEvents: Flow<Unit> = closeChannel.receiveAsFlow()

    /** The code did not come: the server texts it again. */
    fun onHelpClick() = call { repository.resendPhoneCode() }

    fun onChangePhoneClick(code: String) {
        this.code.value = code
        call {
            repository.confirmPhone(code)
            MessageDispatcher.listener?.invoke(context.getString(R.string.change_phone_done), ShowMessageType.ERROR)
            closeChannel.send(Unit)
        }
    }

    private fun call(block: suspend () -> Unit) = viewModelScope.launch {
        isLoading.value = true
        codeError.value = null
        apiResult { block() }.error?.let { codeError.value = getErrorMessage(it.exception, context.resources, false) }
        isLoading.value = false
    }
}
