/*
 * A background job that registers the push token from the work input with PushRepository, but only
 * once notification permission is granted.
 */
package pl.taldedor.droid.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.koin.core.component.KoinComponent
import manager.NotificationPermissionChecker
import push.PushRepository

class RegisterPushWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val pushRepository: PushRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<PushRepository>() }
    private val notificationChecker: NotificationPermissionChecker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<NotificationPermissionChecker>() }

    override suspend fun doWork(): Result {
        return try {
            // Without permission the work asks to be retried rather than failing, so registration
            // is attempted again later.
            if (notificationChecker.isGranted().not()) return Result.retry()

            // The token is read from the input key "token" and may be null if it was never
            // supplied. It is passed on unchanged.
            val token = inputData.getString("token")
            pushRepository.registerPush(pushToken = token)
            Result.success()
        } catch (ex: Exception) {
            Result.retry()
        }
    }
}
