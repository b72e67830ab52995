package pl.taldedor.droid.service

import Ia.a_2
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import manager.TokenPreferences
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.request.AuthRequest
import pl.taldedor.droid.data.network.model.response.AppTokenResponse
import repository.AuthRepository

class AppTokenWorker(
    appContext: Context,
    workerParams: WorkerParameters
): CoroutineWorker(appContext, workerParams), a_2 {

    /**
     * Lazy, so the Koin lookup happens on first use in doWork.
     */
    private val authRepository: AuthRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<AuthRepository>() }
    private val tokenPreferences: TokenPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<TokenPreferences>() }

    /**
     * Exceptions from getToken or getData are not caught and leave doWork. Success is returned
     * only after the token is stored.
     */
    override suspend fun doWork(): Result {
        return authRepository
            .getToken(DataRequest(request = AuthRequest()))
            .also {  tokenPreferences.set(it.getData<AppTokenResponse>().getToken()) }
            .let { Result.success() }
    }

}
