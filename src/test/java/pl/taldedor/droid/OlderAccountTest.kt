/*
 * Drives the older sign-in, password-recovery, registration and profile-edit activities through
 * Robolectric, then checks the results against the stub server and the application's session. Each
 * test builds its activity with start, fills fields by id through the type extension and clicks
 * views. It then waits through waitUntil before asserting. Server state is read back in two ways:
 * through ApiClient calls made blocking with toBlocking().first(), or through the V3Api area of
 * the server. This means an account change made in one step is checked by signing in or reading
 * again in the next.
 */
package pl.taldedor.droid

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import core.app.common.tools.api.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.taldedor.droid.app.login.activity.LoginActivity
import pl.taldedor.droid.app.login.activity.RegistrationSuccessActivity
import pl.taldedor.droid.app.login.activity.RegistrationUserActivity
import androidx.viewpager.widget.ViewPager
import pl.taldedor.droid.app.profile.activity.ProfileEditActivity
import pl.taldedor.droid.application.TaldedorApplication
import server.V3Api

/** The older sign-in, registration and profile screens against the v3 API. */
@RunWith(RobolectricTestRunner::class)
class OlderAccountTest : AppTest() {

    /**
     * Builds the activity and runs setup, which takes it through create, start and resume, so its
     * views exist when the test reads them. The default intent names only the class.
     */
    private fun <T : AppCompatActivity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Replaces the whole text of the EditText with that id. requireViewById throws if the activity
     * has no such view, so a missing field fails the test at once.
     */
    private fun AppCompatActivity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)

    @Test
    fun signInChecksThePasswordOnTheServer() {
        val screen = start(LoginActivity::class.java)
        screen.requireViewById<View>(R.id.fblogin).performClick()
        screen.type(R.id.inputLogin, "anna")
        screen.type(R.id.inputPassword, "zle-haslo")
        screen.requireViewById<View>(R.id.submit).performClick()
        val wrapper = screen.requireViewById<TextInputLayout>(R.id.wrapperLogin)
        // The wrong password is reported as an error on the login field's TextInputLayout, and the
        // session has to stay signed out.
        waitUntil { wrapper.error != null }
        assertEquals("Niepoprawny login lub hasło", wrapper.error)
        assertFalse(TaldedorApplication.getSession().isLoggedIn)

        // The same screen is retried with the correct password. Success must finish the activity
        // with RESULT_OK and put the login into the session.
        screen.type(R.id.inputPassword, "tajne-haslo-1")
        screen.requireViewById<View>(R.id.submit).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("anna", TaldedorApplication.getSession().user.login)
        // No value in the app_preferences file may equal the plain password, so storing it as
        // clear text under any key fails here.
        assertFalse(app.getSharedPreferences("app_preferences", 0).all.containsValue("tajne-haslo-1"))
    }

    @Test
    fun aForgottenPasswordIsSentAndANewAccountSignsIn() {
        val screen = start(LoginActivity::class.java)
        screen.requireViewById<View>(R.id.recoverPassBtn).performClick()
        // The recovery button shows an AlertDialog. getLatestDialog returns the most recently
        // shown dialog, and its text field is found by walking the window's view tree.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEditText(dialog.window!!.decorView).setText("anna@example.com")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The server's list of recovery requests must hold exactly this one address.
        waitUntil { server.area(V3Api::class.java).recoveries() == listOf("anna@example.com") }

        screen.requireViewById<View>(R.id.register).performClick()
        // Robolectric records started activities without launching them, so the registration
        // screen is built by hand from the intent the login screen started.
        val register = start(RegistrationUserActivity::class.java, shadowOf(screen).nextStartedActivity)
        register.type(R.id.registerLogin, "ela")
        register.type(R.id.registerEmail, "ela@example.com")
        register.type(R.id.registerPassword, "moje-haslo")
        register.requireViewById<View>(R.id.registerSubmit).performClick()
        waitUntil { register.isFinishing }
        // A successful registration finishes the form and starts the success screen. The new
        // credentials are then proved by a direct API sign-in whose error must be null.
        assertEquals(RegistrationSuccessActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)
        assertNull(ApiClient.login("ela", "moje-haslo").toBlocking().first().error)
    }

    @Test
    fun theProfileAndThePasswordAreSavedOnTheServer() {
        // Signs in through the API and stores the returned login data before the profile screen
        // opens, so the screen loads the signed-in account.
        TaldedorApplication.saveLogin(ApiClient.login("anna", "tajne-haslo-1").toBlocking().first().data, "")
        val screen = start(ProfileEditActivity::class.java)
        assertEquals("Kraków", screen.requireViewById<EditText>(R.id.inputCity).text.toString())
        screen.type(R.id.inputCity, "Gdańsk")
        screen.requireViewById<View>(R.id.submit).performClick()
        // Saving must update both the local session's user and the server profile, which a fresh
        // API sign-in reads back.
        waitUntil { TaldedorApplication.getSession().user.city == "Gdańsk" }
        assertEquals("Gdańsk", ApiClient.login("anna", "tajne-haslo-1").toBlocking().first().data.profile.city)

        // Page 3 holds the password form. The wait uses findViewById, which returns null rather
        // than throwing while the page's views are absent.
        screen.requireViewById<ViewPager>(R.id.viewpager).currentItem = 3
        waitUntil { screen.findViewById<View>(R.id.passwordSubmit) != null }
        screen.type(R.id.oldPassword, "tajne-haslo-1")
        screen.type(R.id.newPassword, "nowe-haslo-1")
        screen.requireViewById<View>(R.id.passwordSubmit).performClick()
        // The change counts as saved only once the server accepts the new password.
        waitUntil { ApiClient.login("anna", "nowe-haslo-1").toBlocking().first().error == null }
    }

    /**
     * Depth-first search for the first EditText. In a subtree, a leaf that is not a ViewGroup
     * throws on the cast, and a group with no match throws in first(); runCatching turns both into
     * null, so that branch is skipped. At the top call nothing catches these, so a tree without
     * any EditText fails the test.
     */
    private fun findEditText(view: View): EditText =
        if (view is EditText) view else (0 until (view as android.view.ViewGroup).childCount)
            .mapNotNull { runCatching { findEditText(view.getChildAt(it)) }.getOrNull() }.first()
}
