/*
 * A background job that reports the app version, recording the sent version in RemoteSettingsPrefs
 * so later runs skip the call. It sends nothing while notification permission is missing.
 */
package pl.taldedor.droid.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.koin.core.component.KoinComponent
import manager.NotificationPermissionChecker
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs
import version.AppVersionRepository

class SendAppVersionWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val appVersionRepository: AppVersionRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<AppVersionRepository>() }
    private val notificationChecker: NotificationPermissionChecker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<NotificationPermissionChecker>() }

    override suspend fun doWork(): Result {

        // The checks run in order, so a version already recorded wins even when permission is
        // missing. When permission is missing, the job returns success, which means no retry is
        // scheduled.
        return when {
            // This version has already been sent.
            RemoteSettingsPrefs.lastSendVersionApp == "5.0.48" -> Result.success()
            notificationChecker.isGranted().not() -> Result.success() // Notification permission is not granted to display push notifications.
            else -> {
                return appVersionRepository.pushAppVersion()
                    .also { it.error?.exception?.let { return Result.failure() } }
                    .also { RemoteSettingsPrefs.lastSendVersionApp = "5.0.48" }
                    .let { Result.success() }
            }
        }

    }

}
