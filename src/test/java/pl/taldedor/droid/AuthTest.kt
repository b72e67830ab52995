/*
 * Drives the sign-in activity through Robolectric against the server that AppTest starts, by
 * typing into each screen's binding, clicking, and waiting with waitUntil for the next screen.
 * Every test starts from startAuth, which stores an app token before the activity is set up. The
 * outbox area records the SMS and mails the server sends, so codes, reset links and confirmation
 * links are read from it and fed back into the app. Most flows end in finishesSignedIn, which
 * requires the activity to finish with RESULT_OK and a user token to be stored.
 */
package pl.taldedor.droid

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.gson.JsonObject
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.taldedor.droid.data.network.model.OnboardingStep
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.ui.AuthActivity
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.feed.FeedFragment
import pl.taldedor.droid.ui.security.auth.AuthFragment
import pl.taldedor.droid.ui.security.blockages.BlockageFragment
import pl.taldedor.droid.ui.security.blockages.changephone.PhoneNumberBlockageFragment
import pl.taldedor.droid.ui.security.blockages.contact.ContactBlockageFragment
import pl.taldedor.droid.ui.security.blockages.mail.MailBlockageFragment
import pl.taldedor.droid.ui.security.blockages.sms.SmsBlockageFragment
import pl.taldedor.droid.ui.security.codeauth.CodeAuthFragment
import pl.taldedor.droid.ui.security.codeauth.countrydialog.CountryBottomSheetDialogFragment
import pl.taldedor.droid.ui.security.confirm.ConfirmFragment
import pl.taldedor.droid.ui.security.login.LoginFragment
import pl.taldedor.droid.ui.security.onboarding.OnboardingFinishedFragment
import pl.taldedor.droid.ui.security.onboarding.OnboardingFragment
import pl.taldedor.droid.ui.security.onboarding.OnboardingTagsFragment
import pl.taldedor.droid.ui.security.password.create.CreatePasswordFragment
import pl.taldedor.droid.ui.security.password.reset.ResetPasswordFragment
import pl.taldedor.droid.ui.security.register.RegisterFragment
import profile.ProfileRepository
import server.AuthApi
import server.ProfileApi

@RunWith(RobolectricTestRunner::class)
class AuthTest : AppTest() {

    /**
     * Resolved on every access, because AppTest replaces the server before each test.
     */
    private val outbox: AuthApi
        get() = server.area(AuthApi::class.java)

    /**
     * The intent defaults to a plain start; the tests that need to open a particular screen pass
     * an intent with extras or a redirect intent.
     */
    private fun startAuth(intent: Intent = Intent(app, AuthActivity::class.java)): AuthActivity {
        // The token is stored before setup() so that it is already in AppPrefs when the activity
        // is created, started and resumed.
        AppPrefs.appToken = token("app")
        return Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
    }

    /** The message of the dialog shown last, once one shows. */
    private fun dialogMessage(): String {
        // The dialog appears only after the server's answer is handled, so the test waits until
        // the latest dialog is an AlertDialog that is showing.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return (ShadowDialog.getLatestDialog() as AlertDialog).requireViewById<TextView>(android.R.id.message).text.toString()
    }

    /**
     * Once dismissed, the dialog no longer counts as showing, so a later dialogMessage waits for a
     * new dialog instead of reading this one again.
     */
    private fun closeDialog() = ShadowDialog.getLatestDialog().dismiss()

    private fun lastSms(): JsonObject = outbox.sms().last()

    /**
     * The code is the last six characters of the text, so a text ending in "123456" gives
     * "123456".
     */
    private fun code(sms: JsonObject) = sms["text"].asString.takeLast(6)

    /**
     * Finishing alone is not enough: the result code and the stored user token show that the flow
     * ended signed in.
     */
    private fun finishesSignedIn(auth: AuthActivity) {
        waitUntil { auth.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        assertNotNull(AppPrefs.userToken)
    }

    @Test
    fun signsInWithLoginAndPasswordAndTheMainScreenIsSignedIn() {
        val auth = startAuth()
        auth.login("anna", "tajne-haslo-1")
        finishesSignedIn(auth)
        assertEquals("anna", AppPrefs.profile?.username)

        // The main screen counts as ready once its feed screen has a notifications status.
        val main = startMain()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.navigationHost) as NavHostFragment
        waitUntil { (navHost.childFragmentManager.primaryNavigationFragment as? FeedFragment)?.notificationsStatus != null }
    }

    @Test
    fun emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() {
        val auth = startAuth()
        // Blank fields are refused on the login screen itself, with a required-field error on both
        // layouts.
        auth.login("", "")
        val login = auth.awaitScreen<LoginFragment>()
        assertEquals(auth.getString(R.string.required_field), login.binding.usernameLayout.error)
        assertEquals(auth.getString(R.string.required_field), login.binding.passwordLayout.error)

        login.binding.usernameInput.setText("anna")
        login.binding.passwordInput.setText("zle-haslo")
        login.binding.loginButton.performClick()
        // A wrong password shows the server's own message in a dialog, and the earlier field error
        // is cleared.
        assertEquals("Nieprawidłowy login lub hasło", dialogMessage())
        assertNull(login.binding.usernameLayout.error)
        assertNull(AppPrefs.userToken)
        assertFalse(auth.isFinishing)
    }

    @Test
    fun googleSignInThatComesBackCancelledLeavesTheEntryQuietly() {
        val auth = startAuth()
        auth.awaitScreen<AuthFragment>().binding.buttonGoogle.performClick()
        // The Google button starts an activity for a result, and that activity is answered here as
        // cancelled with no data.
        val signIn = shadowOf(auth).nextStartedActivityForResult.intent
        shadowOf(auth).receiveResult(signIn, Activity.RESULT_CANCELED, null)
        waitUntil { true }
        // The cancelled result must leave no dialog, no user token and the entry screen still in
        // place.
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(AppPrefs.userToken)
        assertTrue(auth.screen is AuthFragment)
    }

    @Test
    fun registersAnAccountOrShowsTheFieldsTheServerRefuses() {
        val auth = startAuth()
        auth.awaitScreen<AuthFragment>().binding.buttonRegister.performClick()
        val register = auth.awaitScreen<RegisterFragment>()
        with(register.binding) {
            registerLogin.setText("anna")
            registerEmail.setText("ewa@example.com")
            passwordInput.setText("Haslo-ewy-1")
            // The strength label is updated as the password is typed.
            assertEquals(auth.getString(R.string.password_strength_strong), passwordStrength.requireViewById<TextView>(R.id.label).text)
            repeatRegisterPassword.setText("Haslo-ewy-1")
            registerPhoneNo.phoneInput.setText("15112345678")
            registerPhoneNo.requireViewById<View>(R.id.country_selector).performClick()
            // The country picker is a bottom sheet tagged "country" in the register screen's child
            // fragment manager, so the test waits until its view exists.
            waitUntil { register.childFragmentManager.findFragmentByTag("country")?.view != null }
            val picker = register.childFragmentManager.findFragmentByTag("country") as CountryBottomSheetDialogFragment
            picker.binding.searchInput.setText("Niem")
            // Typing into the search filters the list down to a single country, and clicking that
            // row picks it and closes the sheet.
            waitUntil { picker.binding.recyclerView.adapter!!.itemCount == 1 }
            picker.binding.recyclerView.row(0).performClick()
            waitUntil { register.childFragmentManager.findFragmentByTag("country") == null }
            confirmButton.performClick()
            // The first confirm is refused until the consent box is checked.
            assertEquals(auth.getString(R.string.consent_required), lackOfConsent.binding.error.text)

            lackOfConsent.binding.checkBox.isChecked = true
            confirmButton.performClick()
            // The server rejects the first login as taken, and its message lands on the login
            // field. The form is then sent again with another login.
            waitUntil { registerLoginLayout.error != null }
            assertEquals("Ten login jest już zajęty", registerLoginLayout.error)
            registerLogin.setText("ewa")
            confirmButton.performClick()
        }
        val confirm = auth.awaitScreen<ConfirmFragment>()
        assertEquals(auth.getString(R.string.registration_successful), confirm.binding.title.text)
        // The server stores the typed digits behind the calling prefix of the country that was
        // picked.
        assertEquals("+4915112345678", server.area(ProfileApi::class.java).phone("ewa"))

        confirm.binding.button.performClick()
        auth.login("ewa", "Haslo-ewy-1")
        finishesSignedIn(auth)
    }

    @Test
    fun aForgottenPasswordIsSetAnewFromTheMailedLink() {
        val auth = startAuth()
        auth.awaitScreen<AuthFragment>().binding.buttonForgotPassword.performClick()
        val reset = auth.awaitScreen<ResetPasswordFragment>()
        reset.binding.emailInput.setText("anna@example.com")
        reset.binding.submitButton.performClick()
        val confirm = auth.awaitScreen<ConfirmFragment>()
        assertEquals(auth.getString(R.string.password_reset_sent), confirm.binding.title.text)
        // The reset hash is the last path segment of the link mailed to the address that was
        // entered.
        val hash = outbox.mails().single { it["to"].asString == "anna@example.com" }["link"].asString.substringAfterLast('/')

        // A second sign-in activity started with the hash extra opens the create-password screen
        // directly.
        val create = startAuth(Intent(app, AuthActivity::class.java).putExtra("extra_create_password_hash", hash))
        with(create.awaitScreen<CreatePasswordFragment>().binding) {
            passwordInput.setText("nowe-haslo-anny")
            repeatPasswordInput.setText("nowe-haslo-ani")
            submitButton.performClick()
            // Repeated passwords that differ are refused with a dialog, which is closed so that
            // the next dialogMessage waits for a fresh one.
            assertEquals("Hasła się różnią", dialogMessage())
            closeDialog()
            repeatPasswordInput.setText("nowe-haslo-anny")
            submitButton.performClick()
        }
        // A successful reset leads to the login screen, where the new password must work.
        val login = create.awaitScreen<LoginFragment>()
        login.binding.usernameInput.setText("anna")
        login.binding.passwordInput.setText("nowe-haslo-anny")
        login.binding.loginButton.performClick()
        finishesSignedIn(create)
    }

    @Test
    fun aLoginThatNeedsACodeFinishesWithTheCodeFromTheSms() {
        val auth = startAuth()
        auth.login("celina", "tajne-haslo-3")
        val codeAuth = auth.awaitScreen<CodeAuthFragment>()
        val codeInput = codeAuth.binding.codeInput
        assertNull(AppPrefs.userToken)
        // Reaching the code screen makes the server send exactly one SMS to the account's number.
        waitUntil { outbox.sms().size == 1 }
        assertEquals("+48600100202", lastSms()["to"].asString)
        // The countdown may already have ticked, so either five or six minutes is accepted.
        assertTrue(codeAuth.binding.countdown.text.matches(Regex("Kod jest ważny jeszcze [56]:\\d\\d")))

        // The typed code always differs from the one sent: "111111" if the SMS code is "000000",
        // otherwise "000000".
        codeAuth.binding.codeInput.setText(if (code(lastSms()) == "000000") "111111" else "000000")
        waitUntil { codeAuth.binding.codeInput.error != null }
        assertEquals("Nieprawidłowy kod", codeAuth.binding.codeInput.error)

        // Resending produces a second SMS, and the broadcast below carries the text of this latest
        // one.
        codeAuth.binding.resendButton.performClick()
        waitUntil { outbox.sms().size == 2 }
        // Play services, which hold the permission to send it, hand the SMS to the app.
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
        // A broadcast with SUCCESS status and the SMS text stands for the retriever's delivery;
        // the app fills in the code and finishes on its own.
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, lastSms()["text"].asString)
        app.sendBroadcast(sms)
        finishesSignedIn(auth)
        assertEquals(code(lastSms()), codeInput.text.toString())
        // A completed code login clears the saved code-login state.
        assertNull(AppPrefs.codeAuthState)
        assertEquals("celina", AppPrefs.profile?.username)
    }

    @Test
    fun aCodeLoginLeftUnfinishedIsAskedForAgainOnEachStart() {
        startAuth().apply { login("celina", "tajne-haslo-3") }.awaitScreen<CodeAuthFragment>()
        // Drains the queue of started activities, since generateSequence stops at the first null,
        // and returns their class names.
        val started = { generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList() }
        // Clears the activities started so far, so each later call sees only what the next launch
        // starts.
        started()
        repeat(2) {
            // While the code login is unfinished, each start of the main screen opens the sign-in
            // activity again.
            launch()
            assertTrue(AuthActivity::class.java.name in started())
        }
    }

    @Test
    fun blockagesAreClearedOneByOneThenTheSignInCompletes() {
        val auth = startAuth()
        auth.login("darek", "tajne-haslo-4")
        var blockages = auth.awaitScreen<BlockageFragment>()
        // Each blockage is one button in the container, so the row count is the number of
        // blockages left.
        fun rows() = (blockages.binding.container as LinearLayout).run { (0 until childCount).map { getChildAt(it) as Button } }
        fun row(text: Int) = rows().single { it.text == auth.getString(text) }
        waitUntil { rows().size == 4 }

        row(R.string.blockage_contact).performClick()
        auth.awaitScreen<ContactBlockageFragment>().binding.buttonSendMail.performClick()
        // The contact blockage only opens a mail chooser and clears nothing, so going back still
        // shows four rows.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(auth).nextStartedActivity.action)
        auth.onBackPressedDispatcher.onBackPressed()

        blockages = auth.awaitScreen()
        waitUntil { rows().size == 4 }
        row(R.string.blockage_regulations).performClick()
        // The regulations blockage is cleared by the click alone.
        waitUntil { rows().size == 3 }

        row(R.string.blockage_sms).performClick()
        var sms = auth.awaitScreen<SmsBlockageFragment>()
        sms.binding.changeNumber.performClick()
        val phone = auth.awaitScreen<PhoneNumberBlockageFragment>().binding.verifyPhoneHeader.phoneInput
        phone.setText("+48700200300")
        // The done action on the phone field submits the new number, returns to the SMS screen and
        // sends the code there.
        phone.onEditorAction(EditorInfo.IME_ACTION_DONE)
        sms = auth.awaitScreen()
        waitUntil { outbox.sms().isNotEmpty() }
        assertEquals("+48700200300", lastSms()["to"].asString)
        sms.binding.codeInput.setText(code(lastSms()))
        // Sending the right code clears the SMS blockage, which leaves two.
        sms.binding.sendSmsButton.performClick()

        blockages = auth.awaitScreen()
        waitUntil { rows().size == 2 }
        row(R.string.blockage_mail).performClick()
        val mail = auth.awaitScreen<MailBlockageFragment>()
        // The address is filled in from the server, so the test waits for it before sending.
        waitUntil { mail.binding.emailInput.text.toString() == "darek@example.com" }
        mail.binding.buttonSend.performClick()
        assertTrue(dialogMessage().contains("darek@example.com"))
        // The user opens the link in the mail.
        URL(outbox.mails().last()["link"].asString).readText()
        // Fetching the mailed link clears the last blockage, and closing the dialog lets the
        // sign-in finish.
        closeDialog()
        finishesSignedIn(auth)
    }

    @Test
    fun theMainScreenOpensTheOnboardingUntilItsStepsAreAnswered() {
        AppPrefs.userToken = server.issueToken("bartek", System.currentTimeMillis() / 1000 + 600)
        // The profile is fetched through the Koin graph so that AppPrefs holds it before the main
        // screen starts and checks it.
        runBlocking { GlobalContext.get().get<ProfileRepository>().fetchProfile() }
        val main = startMain()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, intent.component?.className)

        // The intent that the main screen started is reused, so the sign-in activity opens on the
        // onboarding screen.
        val auth = startAuth(intent)
        val onboarding = auth.awaitScreen<OnboardingFragment>()
        // The pager's page index follows the step's ordinal, so the tags page is current once it
        // equals TAGS.ordinal.
        waitUntil { onboarding.binding.viewPager.currentItem == OnboardingStep.TAGS.ordinal }
        val tags = onboarding.childFragmentManager.fragments.filterIsInstance<OnboardingTagsFragment>().single()
        // The tag is found among the chips by its text.
        val nauka = (0 until tags.binding.tags.childCount).map { tags.binding.tags.getChildAt(it) as TextView }.single { it.text == "nauka" }
        nauka.performClick()
        tags.binding.nextButton.performClick()
        waitUntil { onboarding.binding.viewPager.currentItem == OnboardingStep.FINISHED.ordinal }
        // Answering the tags moves the stored profile to the FINISHED step.
        assertEquals(OnboardingStep.FINISHED, AppPrefs.profile?.onboardingStep)
        val finished = onboarding.childFragmentManager.fragments.filterIsInstance<OnboardingFinishedFragment>().single()
        finished.binding.startButton.performClick()
        // The start button finishes the activity at once with RESULT_OK, without waiting for
        // anything.
        assertTrue(auth.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
    }
}
