/*
 * Drives the splash screen under Robolectric against the test server and checks how it handles the
 * stored app token before it hands over to the main screen. With no token, or with an expired or
 * unparsable one, it must fetch a new token, store it, schedule three unique workers and start the
 * main screen in a cleared task. A token that is still valid is kept. A failed fetch must finish
 * the splash without starting anything.
 */
package pl.taldedor.droid

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.SplashActivity

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun fetchesAnAppTokenThenSchedulesTheWorkersAndOpensTheMainScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var tokenWhenStarted: String? = null
        waitUntil {
            // Peeking leaves the intent queued for the read below and records the token at the
            // moment the start first appears, so the later assertion proves the token was saved
            // before the hand-over.
            shadowOf(splash).peekNextStartedActivity()?.also { tokenWhenStarted = AppPrefs.appToken } != null
        }
        val started = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // The two flags together make the main screen the root of a fresh task, so back cannot
        // return to the splash.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
        assertNotNull("the token is stored before the main screen starts", tokenWhenStarted)
        assertTrue(splash.isFinishing)
        for (name in listOf("fetchColorWorker", "clearSeenFeedWorker", "sendAppVersionWorker")) {
            // Each unique work name must have exactly one enqueued work item.
            assertEquals(name, 1, workManager.getWorkInfosForUniqueWork(name).get().size)
        }
    }

    @Test
    fun aStoredValidTokenIsKept() {
        // The expiry is in epoch seconds, ten minutes ahead; for a clock at 1700000000000 ms that
        // is 1700000600.
        val token = server.issueToken("app", System.currentTimeMillis() / 1000 + 600)
        AppPrefs.appToken = token
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // This is checked right after setup with no wait, and the stored token must still be the
        // same string afterwards.
        assertNotNull(shadowOf(splash).nextStartedActivity)
        assertEquals(token, AppPrefs.appToken)
    }

    @Test
    fun anExpiredOrUnreadableTokenIsReplaced() {
        // One token expired a minute ago and one string is not a token at all; each run stores it,
        // and afterwards the token must differ from it.
        for (stale in listOf(server.issueToken("app", System.currentTimeMillis() / 1000 - 60), "not-a-token")) {
            AppPrefs.appToken = stale
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            waitUntil { splash.isFinishing }
            assertNotNull(shadowOf(splash).nextStartedActivity)
            assertTrue(AppPrefs.appToken != stale)
        }
    }

    @Test
    fun aFailedTokenFetchClosesTheSplash() {
        // With the server down the fetch fails, so no screen is started and no token is stored.
        server.stop()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { splash.isFinishing }
        assertNull(shadowOf(splash).nextStartedActivity)
        assertNull(AppPrefs.appToken)
    }
}
