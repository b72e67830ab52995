package pl.taldedor.droid

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.data.persistence.FeedPrefs
import pl.taldedor.droid.data.persistence.LocalSettingsPrefs
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs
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
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        listOf(AppPrefs, FeedPrefs, LocalSettingsPrefs, RemoteSettingsPrefs).forEach { it.clear() }
    }

    @After
    fun stopHost() {
        server.stop()
        stopKoin()
    }

    /** Lets the main thread and the app's background work run until [condition] holds. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Runs the unique work [name] as WorkManager does once its constraints and period are met. */
    fun runUniqueWork(name: String): WorkInfo {
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        val id = workManager.getWorkInfosForUniqueWork(name).get().single().id
        driver.setAllConstraintsMet(id)
        runCatching { driver.setPeriodDelayMet(id) }
        lateinit var info: WorkInfo
        waitUntil {
            info = workManager.getWorkInfoById(id).get()!!
            info.state.isFinished || (info.runAttemptCount > 0 && info.state == WorkInfo.State.ENQUEUED)
        }
        return info
    }
}
