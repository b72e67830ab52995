/*
 * A background job that fetches the profile through ProfileRepository, resolved lazily from Koin.
 */
package pl.taldedor.droid.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.koin.core.component.KoinComponent
import profile.ProfileRepository

class FetchProfileWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val profileRepository: ProfileRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<ProfileRepository>() }

    override suspend fun doWork(): Result {
        // The outcome depends only on whether the returned error field is null. The fetched
        // profile is not used here, and a non-null error gives failure, not retry.
        return profileRepository
            .fetchProfile()
            .let { if (it.error == null) Result.success() else Result.failure() }
    }

}
