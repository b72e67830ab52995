package codeauth

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgs
import api.apiResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.ui.security.codeauth.ClearInputError
import pl.taldedor.droid.ui.security.codeauth.CodeAuthEvent
import pl.taldedor.droid.ui.security.codeauth.CodeAuthType
import pl.taldedor.droid.ui.security.codeauth.ResendCode
import pl.taldedor.droid.ui.security.codeauth.StartSubmitting
import pl.taldedor.droid.ui.security.codeauth.UpdateCountdownBar
import repository.AuthRepository

/** The code screen's arguments: the [type] of code, and the [phoneNumber] an SMS goes to when it is shown. */
class CodeAuthFragmentArgs(val type: CodeAuthType, val phoneNumber: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            CodeAuthFragmentArgs(BundleCompat.getSerializable(bundle, "type", CodeAuthType::class.java)!!, bundle.getString("phoneNumber"))
    }
}

/** What the code screen shows: a code being checked, why it was refused, the seconds it stays valid, the login done. */
data class CodeAuthState(
    val isLoading: Boolean = false,
    val error: Exception? = null,
    val secondsLeft: Int = CodeAuthViewModel.GRACE_SECONDS,
    val isCompleted: Boolean = false,
)

/** Finishes the login waiting in AppPrefs.codeAuthState with the code the user got. */
class CodeAuthViewModel(private val auth: AuthRepository) : ViewModel() {
    var code = ""

    val state = MutableStateFlow(CodeAuthState())

    private var validUntil = System.currentTimeMillis() + GRACE_SECONDS * 1000L

    private val hash: String?
        get() = AppPrefs.codeAuthState?.hash

    /** Has the server text a new code; the countdown starts again. */
    suspend fun requestSmsCode() {
        val hash = hash ?: return
        validUntil = System.currentTimeMillis() + GRACE_SECONDS * 1000L
        apiResult { auth.requestCode(hash) }.error?.let { error -> state.update { it.copy(error = error.exception) } }
    }

    fun onEvent(event: CodeAuthEvent) {
        when (event) {
            StartSubmitting -> submit()
            ClearInputError -> state.update { it.copy(error = null) }
            ResendCode -> viewModelScope.launch { requestSmsCode() }
            else -> Unit
        }
    }

    /** The screen's parts that the view model keeps up to date while the screen shows: the countdown. */
    suspend fun obtainEvent(event: CodeAuthEvent) {
        if (event != UpdateCountdownBar) return
        while (true) {
            state.update { it.copy(secondsLeft = ((validUntil - System.currentTimeMillis()) / 1000).toInt().coerceAtLeast(0)) }
            delay(1000)
        }
    }

    private fun submit() {
        val hash = hash ?: return
        if (state.value.isLoading) return
        state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val error = apiResult { auth.submitCode(hash, code) }.error?.exception
            state.update { it.copy(isLoading = false, error = error, isCompleted = error == null) }
        }
    }

    companion object {
        const val GRACE_SECONDS = 6 * 60
    }
}
