package phoneblockagefeature

import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import api.apiResult
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.ui.security.blockages.changephone.PhoneNumberBlockageFragment
import repository.AccountRepository

/** Gives the account a new phone number; [results] null when the server took it, else why not. */
class PhoneNumberBlockageViewModel(private val account: AccountRepository) : ViewModel() {
    val results = MutableSharedFlow<Exception?>(extraBufferCapacity = 1)

    fun changePhone(phone: String) {
        viewModelScope.launch { results.emit(apiResult { account.changePhone(phone) }.error?.exception) }
    }
}

/** Back from the phone number screen: [index] 0. */
class PhoneBlockageCallback(private val fragment: PhoneNumberBlockageFragment, private val index: Int) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().navigateUp()
    }
}

/** A number the server took goes back to the screen that asked for it, as the result "CHANGE_PHONE". */
class PhoneBlockageResultCollector(private val fragment: PhoneNumberBlockageFragment, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (fragment.viewModelLazy.value as PhoneNumberBlockageViewModel).results.collect { error ->
            if (error != null) {
                fragment.showError(error, null)
            } else {
                fragment.setFragmentResult("CHANGE_PHONE", android.os.Bundle())
                fragment.findNavController().navigateUp()
            }
        }
    }
}
