/*
 * Sends a personal data request and reports its outcome through two buffered channels exposed as
 * flows. sendEffect suspends until the request finishes, then sends Unit to requestSuccess or the
 * exception to requestError. Each value reaches one collector only.
 */
package pl.taldedor.droid.ui.settings.personaldata.laws

import androidx.lifecycle.ViewModel
import api.apiResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import settings.SettingsRepository

/** Sends the requests of the personal-data rights to the server; each answer comes as success or error. */
class LawsViewModel(private val repository: SettingsRepository) : ViewModel() {

    sealed interface SideEffect {
        data object DownloadPersonalData : SideEffect
    }

    private val successes = Channel<Unit>(Channel.BUFFERED)
    private val failures = Channel<Exception>(Channel.BUFFERED)
    val requestSuccess: Flow<Unit> = successes.receiveAsFlow()
    val requestError: Flow<Exception> = failures.receiveAsFlow()

    suspend fun sendEffect(effect: SideEffect) = when (effect) {
        // failures.send returns Unit, not null, so a failure never also reaches successes.
        SideEffect.DownloadPersonalData -> apiResult { repository.requestPersonalData() }.error
            ?.let { failures.send(it.exception) } ?: successes.send(Unit)
    }
}
