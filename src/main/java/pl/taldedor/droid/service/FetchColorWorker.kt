package pl.taldedor.droid.service

import Ia.a_2
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import repository.ColorRepository

class FetchColorWorker(
        context: Context,
        params: WorkerParameters
) : CoroutineWorker(context, params), a_2 {

    private val colorRepository: ColorRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<ColorRepository>() }

    override suspend fun doWork(): Result {
        return try {
            colorRepository.getColors()
            Result.success()
        } catch (ex: Exception) {
            Result.failure()
        }
    }
}
