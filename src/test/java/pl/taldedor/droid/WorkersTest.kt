package pl.taldedor.droid

import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.taldedor.droid.data.network.model.OnboardingStep
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.data.persistence.FeedPrefs
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs
import pl.taldedor.droid.service.FetchProfileWorker
import pl.taldedor.droid.service.RegisterPushWorker
import pl.taldedor.droid.service.TaldedorFirebaseMessagingService
import pl.taldedor.droid.ui.SplashActivity

@RunWith(RobolectricTestRunner::class)
class WorkersTest : AppTest() {

    private fun startApp() {
        // The token's expiry is in Unix seconds, 600 seconds from now, long enough for the jobs
        // the launch starts.
        AppPrefs.appToken = server.issueToken("app", System.currentTimeMillis() / 1000 + 600)
        // Launching the splash screen is what enqueues the jobs.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
    }

    @Test
    fun theColoursAreFetchedDaily() {
        startApp()
        release(uniqueWork("fetchColorWorker"))
        waitUntil { RemoteSettingsPrefs.colors != null }
        // The colours must keep the server's order.
        assertEquals(listOf("FF5917", "339933", "BB0000"), RemoteSettingsPrefs.colors!!.map { it.hex })
    }

    @Test
    fun theSeenLinksAreCleared() {
        // Links marked seen before the launch must be gone once the clearing job has run.
        FeedPrefs.seenLinks.addAll(listOf("1", "2"))
        startApp()
        release(uniqueWork("clearSeenFeedWorker"))
        waitUntil { FeedPrefs.seenLinks.isEmpty() }
    }

    @Test
    fun theDevicesPushTokenIsRegisteredOnce() {
        startApp()
        assertEquals(WorkInfo.State.SUCCEEDED, outcome(taggedWork(RegisterPushWorker::class.java.name)).state)
        // The server must have received exactly the token kept in AppPrefs.pushToken.
        assertEquals(listOf(AppPrefs.pushToken), server.pushTokens())
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // A second launch must not add a registration job: the tag still holds one work entry.
        assertEquals(1, workManager.getWorkInfosByTag(RegisterPushWorker::class.java.name).get().size)
    }

    @Test
    fun aNewPushTokenIsRegistered() {
        AppPrefs.appToken = server.issueToken("app", System.currentTimeMillis() / 1000 + 600)
        val service = Robolectric.buildService(TaldedorFirebaseMessagingService::class.java).create().get()
        // onNewToken enqueues the registration itself, without the splash screen.
        service.onNewToken("token-1")
        assertEquals(WorkInfo.State.SUCCEEDED, outcome(taggedWork(RegisterPushWorker::class.java.name)).state)
        assertEquals(listOf("token-1"), server.pushTokens())
    }

    @Test
    fun withoutNotificationsThePushRegistrationWaits() {
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        startApp()
        // With notifications off, the registration job stays enqueued and no token reaches the
        // server.
        assertEquals(WorkInfo.State.ENQUEUED, outcome(taggedWork(RegisterPushWorker::class.java.name)).state)
        assertTrue(server.pushTokens().isEmpty())
    }

    @Test
    fun aStoredProfileThatCantBeReadIsFetchedAgainAtStart() {
        AppPrefs.userToken = server.issueToken("anna", System.currentTimeMillis() / 1000 + 600)
        // A profile JSON cut off mid-array cannot be parsed.
        AppPrefs.preferences.edit().putString("profile", "{\"username\": [").commit()
        // Koin is stopped first so that onCreate can start it again.
        stopKoin()
        app.onCreate()
        // The unreadable profile reads as null rather than failing the start, and
        // FetchProfileWorker must then store a fresh one.
        assertEquals(null, AppPrefs.profile)
        assertEquals(WorkInfo.State.SUCCEEDED, outcome(taggedWork(FetchProfileWorker::class.java.name)).state)
        val profile = AppPrefs.profile
        assertNotNull(profile)
        assertEquals("anna", profile!!.username)
        assertEquals(OnboardingStep.FINISHED, profile.onboardingStep)
    }

    @Test
    fun theAppVersionIsSentOnce() {
        startApp()
        assertEquals(WorkInfo.State.SUCCEEDED, outcome(uniqueWork("sendAppVersionWorker")).state)
        val sent = server.appVersions().single()
        assertEquals("5.0.48", sent["application_version"].asString)
        // The sent version is also stored as the last one sent.
        assertEquals("5.0.48", RemoteSettingsPrefs.lastSendVersionApp)

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(WorkInfo.State.SUCCEEDED, outcome(uniqueWork("sendAppVersionWorker")).state)
        // After a second launch the unique job still reads succeeded, and the server holds one
        // report.
        assertEquals(1, server.appVersions().size)
    }
}
