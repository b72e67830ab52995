/*
 * A background job that requests an app token through AuthRepository and stores it in
 * TokenPreferences. Both dependencies are fetched from Koin lazily, so they are first resolved
 * when doWork runs.
 */
package pl.taldedor.droid.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.koin.core.component.KoinComponent
import manager.TokenPreferences
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.request.AuthRequest
import pl.taldedor.droid.data.network.model.response.AppTokenResponse
import repository.AuthRepository

class AppTokenWorker(
    appContext: Context,
    workerParams: WorkerParameters
): CoroutineWorker(appContext, workerParams), KoinComponent {

    private val authRepository: AuthRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<AuthRepository>() }
    private val tokenPreferences: TokenPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<TokenPreferences>() }

    override suspend fun doWork(): Result {
        // Nothing here catches exceptions from getToken or getData; they leave doWork. Success is
        // returned only after the token has been saved.
        return authRepository
            .getToken(DataRequest(data = AuthRequest()))
            .also {  tokenPreferences.set(it.getData<AppTokenResponse>().token) }
            .let { Result.success() }
    }

}
