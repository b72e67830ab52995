/*
 * Decides at launch whether the stored app token can still be used and, once it can, schedules
 * background work and hands over to MainActivity. A token whose decoded expiry lies in the future
 * leads straight to scheduleWorkersAndStart. An empty, undecodable or expired token first runs
 * AppTokenWorker and waits on its state. scheduleWorkersAndStart queues the periodic and one-off
 * workers, starts MainActivity in a fresh task with the launch link, and closes the splash.
 */
package pl.taldedor.droid.ui

import analytics.AnalyticsHolder
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import base.WykopActivity
import com.google.firebase.analytics.FirebaseAnalytics
import di.DependencyHolder
import java.time.Instant
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.get
import pl.taldedor.droid.R
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.service.AppTokenWorker
import pl.taldedor.droid.service.ClearSeenFeedWorker
import pl.taldedor.droid.service.FetchColorWorker
import pl.taldedor.droid.service.RegisterPushWorker
import pl.taldedor.droid.service.SendAppVersionWorker
import util.ViewUtils

class SplashActivity : WykopActivity() {
    override val layoutId: Int = R.layout.a_splash
    private val lazyDependencies = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<DependencyHolder>() }

    companion object {
        const val DEFAULT_ZERO = 0
    }

    /**
     * The splash has no progress overlay, so these calls do nothing.
     */
    override fun setProgressVisible(isVisible: Boolean) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar takes its colour from the theme's colorStatusBar attribute.
        window?.statusBarColor = ViewUtils.getColorFromAttr(this, R.attr.colorStatusBar)
        val tokenRepository = lazyDependencies.value.tokenRepository
        val token = AppPrefs.appToken.orEmpty()
        // An empty token skips the decoder. exp is read as seconds since the epoch, and a decode
        // that throws or returns null gives no expiry, which counts as expired.
        val expiryDate = when (token.isNotEmpty()) {
            true -> try {
                tokenRepository.jwtDecoder.decode(token)?.let {
                    Date.from(Instant.ofEpochSecond(it.exp))
                }
            } catch (e: Exception) {
                null
            }
            false -> null
        }
        // A still valid token goes straight on, otherwise a fresh one is fetched first
        if (expiryDate != null && Calendar.getInstance().time.before(expiryDate)) {
            scheduleWorkersAndStart()

        } else {
            OneTimeWorkRequestBuilder<AppTokenWorker>()
                .build()
                .also {
                    // The work's state is observed with the splash as owner. Success continues
                    // startup, and failure closes the splash without starting MainActivity.
                    val workManager = WorkManager.getInstance(this)
                    workManager.enqueue(it)
                    // The observation ends with the splash's lifecycle. Enqueued, running and
                    // cancelled states keep waiting, and only success or failure acts.
                    workManager.getWorkInfoByIdLiveData(it.id).observe(this) { info ->
                        if (info?.state == WorkInfo.State.SUCCEEDED) {
                            scheduleWorkersAndStart()
                        } else if (info?.state == WorkInfo.State.FAILED) {
                            finish()
                        }
                    }
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // A screen view is logged only when analytics is enabled and a wrapper exists; the wrapped
        // instance is cast to FirebaseAnalytics.
        if (AnalyticsHolder.enabled) {
            AnalyticsHolder.wrapper?.let {
                (it.instance as FirebaseAnalytics).logEvent(
                    "screen_view", bundleOf(
                    "screen_class" to "SplashActivity",
                    "screen_name" to "Splash Screen")
                )
            }
        }
    }

    fun scheduleWorkersAndStart() {
        // With a unique name and KEEP, later launches leave the existing daily schedule alone
        // instead of restarting its period, and the work runs only on a connected network.
        PeriodicWorkRequestBuilder<FetchColorWorker>(1, TimeUnit.DAYS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
            .also {
                WorkManager.getInstance(this)
                    .enqueueUniquePeriodicWork("fetchColorWorker", ExistingPeriodicWorkPolicy.KEEP, it)
                    .state.observe(this) {
                    }
            }
        // The same KEEP rule applies, but without a network constraint.
        PeriodicWorkRequestBuilder<ClearSeenFeedWorker>(1, TimeUnit.DAYS)
            .build()
            .also {
                WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                    "clearSeenFeedWorker", ExistingPeriodicWorkPolicy.KEEP, it)
            }
        // Registration is queued only when no push token is stored, and it gets a null token as
        // input.
        if (AppPrefs.pushToken.isNullOrEmpty()) {
            OneTimeWorkRequestBuilder<RegisterPushWorker>()
                .setInputData(workDataOf("token" to null))
                .build()
                .also { WorkManager.getInstance(applicationContext).enqueue(it) }
        }
        // The version is sent once; the worker skips a version already sent.
        OneTimeWorkRequestBuilder<SendAppVersionWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
            .also {
                WorkManager.getInstance(this)
                    .enqueueUniqueWork("sendAppVersionWorker", ExistingWorkPolicy.KEEP, it)
            }
        // NEW_TASK with CLEAR_TASK replaces the whole task, so back from MainActivity never
        // returns here. The launch link travels on as the intent's data, and request code -1 means
        // no result comes back.
        startActivityForResult(Intent(this, MainActivity::class.java).apply {
            data = intent.data
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }, -1, null)
        // The splash closes right after the hand-over, on both the valid-token path and the
        // fresh-token path.
        finish()
    }
}
