/*
 * A background job that asks ColorRepository, resolved lazily from Koin, to fetch colors.
 */
package pl.taldedor.droid.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.koin.core.component.KoinComponent
import repository.ColorRepository

class FetchColorWorker(
        context: Context,
        params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val colorRepository: ColorRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<ColorRepository>() }

    override suspend fun doWork(): Result {
        // Any exception ends this work as failed rather than asking WorkManager for a retry, so
        // the result of getColors itself is ignored.
        return try {
            colorRepository.getColors()
            Result.success()
        } catch (ex: Exception) {
            Result.failure()
        }
    }
}
