package pl.taldedor.droid

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Before
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.data.persistence.EntriesPrefs
import pl.taldedor.droid.data.persistence.FeedPrefs
import pl.taldedor.droid.data.persistence.LocalSettingsPrefs
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs
import pl.taldedor.droid.service.TaldedorFirebaseMessagingService
import server.StubServer

/**
 * Runs the app against the stand-in server, with WorkManager started as the Android host would
 * start it; the preference files start empty.
 */
abstract class AppTest {
    lateinit var server: StubServer

    val app: TaldedorApp
        get() = RuntimeEnvironment.getApplication() as TaldedorApp

    val workManager: WorkManager
        get() = WorkManager.getInstance(app)

    @Before
    fun startHost() {
        server = StubServer.start(0)
        System.setProperty("taldedor.api", server.baseUrl())
        // Work of the previous test's app may have resolved the app's singletons late (the module
        // definitions are shared objects): the graph is started again, pointing at this server.
        stopKoin()
        startKoin {
            androidContext(app)
            modules(app.modules)
        }
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        listOf(AppPrefs, FeedPrefs, EntriesPrefs, LocalSettingsPrefs, RemoteSettingsPrefs).forEach { it.clear() }
        // FileProvider keeps the folders of the first app that it served; each test's app has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopHost() {
        server.stop()
        stopKoin()
    }

    /** Lets the main thread and the app's background work run until [condition] holds. */
    fun waitUntil(state: () -> Any? = { null }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time: ${state()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** Meets the constraints and the period of the work [id], as they are met on a device in time. */
    fun release(id: UUID) {
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        driver.setAllConstraintsMet(id)
        runCatching { driver.setPeriodDelayMet(id) }
    }

    /** The intent of the notification that a push with [data] posts. */
    fun push(vararg data: Pair<String, String>): Intent {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.setupService(TaldedorFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(bundleOf(*data)))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        return shadowOf(notification.contentIntent).savedIntent
    }

    fun uniqueWork(name: String): UUID = workManager.getWorkInfosForUniqueWork(name).get().single().id

    fun taggedWork(tag: String): UUID = workManager.getWorkInfosByTag(tag).get().last().id

    /** Releases the one-time work [id] and waits until it is done, or waits to be retried. */
    fun outcome(id: UUID): WorkInfo {
        release(id)
        lateinit var info: WorkInfo
        waitUntil {
            info = workManager.getWorkInfoById(id).get()!!
            info.state.isFinished || (info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0)
        }
        return info
    }
}
