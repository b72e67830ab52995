/*
 * Checks in one test that the older static accessors on TaldedorApplication serve the running test
 * application. The context is the same instance and the session starts signed out. The session
 * becomes signed in once saveLogin stores a login with a profile and key, and the cache reports
 * adult content as disabled.
 */
package pl.taldedor.droid

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.taldedor.droid.application.TaldedorApplication
import pl.taldedor.droid.data.wykopapiv2.Login
import pl.taldedor.droid.data.wykopapiv2.User

/** The older generation's application statics, joined to the running app. */
@RunWith(RobolectricTestRunner::class)
class OlderAppTest : AppTest() {

    @Test
    fun theOlderStaticsServeTheRunningApp() {
        assertSame(app, TaldedorApplication.getAppContext())
        assertTrue(analytics.AnalyticsHolder.enabled)
        val session = TaldedorApplication.getSession()
        assertFalse(session.isLoggedIn)
        // The session fetched before saveLogin must reflect the new login, so saveLogin has to
        // update that same session object.
        TaldedorApplication.saveLogin(Login().apply { profile = User().apply { login = "anna" }; userkey = "key" }, "")
        assertTrue(session.isLoggedIn)
        assertEquals("anna", session.user.login)
        assertFalse(TaldedorApplication.getCache().isAdultContentEnabled)
    }
}
