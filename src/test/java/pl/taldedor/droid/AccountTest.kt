/*
 * Robolectric tests of the account screens: profiles with observe and block, sign-in and sign-out,
 * profile editing, changes of email, password and phone, settings, blacklists, notification
 * settings, personal-data requests and the info pages. Each test launches the main activity,
 * signed in or not, and drives views by clicks and typed text. It waits on the UI with waitUntil
 * and awaitScreen before asserting. Effects on the server are read back through the ProfileApi and
 * AuthApi areas of the test server, which expose stored blacklists, settings, phone numbers, and
 * the mails and SMS that were sent. The helpers ownProfile, settings and page wrap navigation
 * steps that several tests share.
 */
package pl.taldedor.droid

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.google.android.material.button.MaterialButton
import java.io.ByteArrayInputStream
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.data.persistence.LocalSettingsPrefs
import pl.taldedor.droid.ui.AuthActivity
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.link.LinkDetailsFragment
import pl.taldedor.droid.ui.profile.ProfileFragment
import pl.taldedor.droid.ui.profile.edit.EditProfileMainFragment
import pl.taldedor.droid.ui.profile.edit.changeemail.ChangeEmailFragment
import pl.taldedor.droid.ui.profile.edit.changephone.ChangePhoneFragment
import pl.taldedor.droid.ui.profile.edit.changephone.sms.ChangePhoneSmsCodeFragment
import pl.taldedor.droid.ui.profile.edit.changepassword.ChangePasswordFragment
import pl.taldedor.droid.ui.profile.edit.edit.EditProfileFragment
import pl.taldedor.droid.ui.settings.SettingsFragment
import pl.taldedor.droid.ui.settings.blacklist.BlacklistTagsFragment
import pl.taldedor.droid.ui.settings.blacklist.SettingsBlacklistFragment
import pl.taldedor.droid.ui.settings.general.GeneralSettingsFragment
import pl.taldedor.droid.ui.settings.info.SettingsInfoFragment
import pl.taldedor.droid.ui.settings.notifications.NotificationsAndAgreementsSettingsFragment
import pl.taldedor.droid.ui.settings.personaldata.PersonalDataFragment
import pl.taldedor.droid.ui.settings.personaldata.laws.LawsFragment
import pl.taldedor.droid.ui.webview.WebViewFragment
import profile.ProfileRepository
import profile.openProfile
import server.AuthApi
import server.ProfileApi

/**
 * The base class AppTest supplies launch, server, app, host, waitUntil, awaitScreen and the other
 * helpers used below.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {

    /**
     * A getter, not a stored value, so server.area is called again on every read.
     */
    private val profiles: ProfileApi
        get() = server.area(ProfileApi::class.java)

    /**
     * Read for the mails and SMS the server sent.
     */
    private val outbox: AuthApi
        get() = server.area(AuthApi::class.java)

    /** The main screen, signed in as [user] (whose profile is stored first) if one is given. */
    private fun launch(user: String?): MainActivity {
        // Tokens and username are written before fetchProfile. fetchProfile runs blocking, so the
        // profile is stored before the activity starts. For a null user the prefs are not touched
        // here.
        user?.let {
            AppPrefs.appToken = token("app")
            AppPrefs.userToken = token(it)
            AppPrefs.username = it
            runBlocking { GlobalContext.get().get<ProfileRepository>().fetchProfile() }
        }
        // Hands over to the base class's two-argument launch.
        return launch(user, null)
    }

    /** The own profile, as the bottom navigation opens it. */
    private fun MainActivity.ownProfile(): ProfileFragment {
        bottomNavigation.selectedItemId = R.id.profile
        val profile = awaitScreen<ProfileFragment>()
        // Waits until the content switcher leaves its first child. The tests read the username or
        // the error view only after this.
        waitUntil { profile.binding.contentViewSwitcher.displayedChild != 0 }
        return profile
    }

    private fun MainActivity.settings(): SettingsFragment {
        ownProfile()
        // The settings action sits in the profile's toolbar menu, which is why the profile is
        // opened first.
        shadowOf(this).clickMenuItem(R.id.action_settings)
        return awaitScreen()
    }

    /** The page of the pager of [host] that is a [F], once the pager has made it. */
    private inline fun <reified F : Fragment> page(host: Fragment, pager: View): F {
        // Measuring and laying out the pager at 1000 by 2000 pixels on each poll lets it create
        // its pages. A page counts only once its view exists.
        waitUntil {
            pager.measure(0, 0)
            pager.layout(0, 0, 1000, 2000)
            host.childFragmentManager.fragments.any { it is F && it.view != null }
        }
        // single() fails the test if the host holds no page of type F, or more than one.
        return host.childFragmentManager.fragments.filterIsInstance<F>().single()
    }

    /**
     * Signed in, opens the first feed item and finds the named commenter among the first four
     * comment rows. It opens their profile and observes them, so followers go from 0 to 1. It then
     * blocks them from the more sheet and checks the server's blacklist.
     */
    @Test
    fun aCommentsAuthorOpensTheirProfileWhichObservesAndBlocksThemOnTheServer() {
        val main = launch("anna")
        val feed = main.screen!!.requireView().requireViewById<RecyclerView>(R.id.feed_recycler_view)
        feed.row(0).performClick()
        val details = main.awaitScreen<LinkDetailsFragment>()
        lateinit var comments: RecyclerView
        // The comment list lives in a child fragment tagged "comments". It is captured through
        // also as soon as its view exists.
        waitUntil { details.childFragmentManager.findFragmentByTag("comments")?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.also { comments = it } != null }
        (0 until 4).map { comments.row(it).requireViewById<TextView>(R.id.author) }.first { it.text == "celina" }.performClick()

        val profile = main.awaitScreen<ProfileFragment>()
        waitUntil { profile.binding.profileUsername.text == "celina" }
        assertEquals(main.getString(R.string.gender_female), profile.binding.genderLabel.text)
        assertEquals(main.getString(R.string.followers, 0), profile.binding.followersCount.text)
        profile.binding.observeButton.performClick()
        // Observing must raise the follower text to one before the button label is checked.
        waitUntil { profile.binding.followersCount.text == main.getString(R.string.followers, 1) }
        assertEquals(main.getString(R.string.unobserve), profile.binding.observeButton.text)

        shadowOf(main).clickMenuItem(R.id.action_more)
        // The more action opens a dialog, taken as the latest one shown.
        val sheet = ShadowDialog.getLatestDialog()
        val block = sheet.findViewById<TextView>(R.id.block_row)!!
        assertEquals(main.getString(R.string.block_user), block.text)
        block.performClick()
        waitUntil { profile.binding.blockedLabel.visibility == View.VISIBLE }
        // The server's user blacklist must hold exactly these two names, compared as a set, so
        // order does not matter.
        assertEquals(setOf("celina", "darek"), profiles.blacklist("anna", "users"))
    }

    /**
     * Signed out, the own profile shows the login prompt. Observing or opening the more menu on
     * another profile starts AuthActivity instead.
     */
    @Test
    fun signedOutTheProfileAsksForSignInToObserveOrBlock() {
        val main = launch(null)
        val own = main.ownProfile()
        assertEquals(main.getString(R.string.login), own.binding.errorView.text)

        openProfile("bartek", main.navController)
        // Waits for the own profile to be replaced first. Otherwise awaitScreen<ProfileFragment>
        // could return it, since it is a ProfileFragment too.
        waitUntil { main.screen !== own }
        val profile = main.awaitScreen<ProfileFragment>()
        waitUntil { profile.binding.profileUsername.text == "bartek" }
        profile.binding.observeButton.performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so the check at 457 sees a
        // newly started activity.
        assertEquals(AuthActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        shadowOf(main).clickMenuItem(R.id.action_more)
        assertEquals(AuthActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun signingInFromTheOwnProfileTabShowsTheProfile() {
        val main = launch(null)
        val own = main.ownProfile()
        // Tapping the error view starts sign-in; signInThrough completes it with that intent.
        own.binding.errorView.performClick()
        signInThrough(shadowOf(main).nextStartedActivity)
        // The same fragment fills in once signed in; no new screen is awaited.
        waitUntil { own.binding.profileUsername.text == "anna" }
    }

    @Test
    fun signingOutInSettingsTakesTheCountOffTheBadge() {
        val main = launch("anna")
        // The badge must first show its count, so the later check proves sign-out hid it rather
        // than that it never appeared.
        waitUntil { main.notificationsBadge.number == 3 }
        main.settings().binding.logoutButton.performClick()
        waitUntil { !main.notificationsBadge.isVisible }
    }

    @Test
    fun theOwnProfileIsEditedFromItsMenuAndSavedOnTheServer() {
        val main = launch("anna")
        assertEquals("anna", main.ownProfile().binding.profileUsername.text)
        shadowOf(main).clickMenuItem(R.id.action_edit_profile)
        val host = main.awaitScreen<EditProfileMainFragment>()
        // The edit form is found as a page of the host's pager.
        val form = page<EditProfileFragment>(host, host.binding.viewPager)
        assertEquals("Kraków", form.binding.cityInput.text.toString())
        // A new avatar from the gallery is uploaded and set at once.
        form.binding.avatarButton.performClick()
        // The avatar sources are a list inside a MaterialDialog. Row 1 must lead to the document
        // picker, as the next assertion checks.
        val sources = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        sources.row(1).performClick()
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val photo = Uri.parse("content://photos/1")
        // Three bytes are registered as the picked content, so the upload has something to read.
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        // Hands the picker's result back with the photo's URI.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
        // Done once the stored profile's avatar URL lies under the server's media path.
        waitUntil { AppPrefs.profile?.avatar?.startsWith(server.baseUrl() + "media/") == true }

        // The spaces around the city must be gone in the stored profile, which the check at 501
        // expects.
        form.binding.cityInput.setText("  Gdańsk ")
        // Invokes the field's focus listener as if focus had left, before confirming.
        form.binding.cityInput.onFocusChangeListener.onFocusChange(form.binding.cityInput, false)
        form.binding.confirmButton.performClick()

        // Confirming returns to the profile; the stored city is read only after that.
        main.awaitScreen<ProfileFragment>()
        assertEquals("Gdańsk", AppPrefs.profile?.city)
    }

    @Test
    fun theEmailPasswordAndPhoneTabsChangeTheAccountOnTheServer() {
        val main = launch("anna")
        main.ownProfile()
        shadowOf(main).clickMenuItem(R.id.action_edit_profile)
        val host = main.awaitScreen<EditProfileMainFragment>()

        // Tab 1 is the email form; snackbars are collected from this point on.
        host.binding.viewPager.currentItem = 1
        val email = page<ChangeEmailFragment>(host, host.binding.viewPager)
        val snackbars = main.snackbars()
        with(email.binding) {
            emailInput.setText("anna.nowa@example.com")
            emailConfirmInput.setText("anna.nowa@example.com")
            passwordInput.setText("zle-haslo")
            submitButton.performClick()
            // A wrong password must produce the expected snackbar and send no mail.
            waitUntil { "Nieprawidłowe hasło" in snackbars }
            assertTrue(outbox.mails().isEmpty())
            passwordInput.setText("tajne-haslo-1")
            submitButton.performClick()
        }
        // With the right password exactly one mail goes out, to the new address.
        waitUntil { outbox.mails().isNotEmpty() }
        val mail = outbox.mails().single()
        assertEquals("anna.nowa@example.com", mail["to"].asString)
        // Fetches the mail's link with an HTTP GET against the test server, as opening it would.
        URL(mail["link"].asString).readText()

        host.binding.viewPager.currentItem = 2
        val password = page<ChangePasswordFragment>(host, host.binding.viewPager)
        with(password.binding) {
            currentPasswordInput.setText("tajne-haslo-1")
            newPasswordInput.setText("nowe-haslo-anny")
            repeatPasswordInput.setText("nowe-haslo-anny")
            submitButton.performClick()
            // The cleared current-password field is taken as the sign that the change went
            // through.
            waitUntil { currentPasswordInput.text.isEmpty() }
        }

        host.binding.viewPager.currentItem = 3
        val phone = page<ChangePhoneFragment>(host, host.binding.viewPager)
        phone.binding.phoneInput.setText("+48700300400")
        phone.binding.submitButton.performClick()
        val code = main.awaitScreen<ChangePhoneSmsCodeFragment>()
        waitUntil { outbox.sms().isNotEmpty() }
        val sms = outbox.sms().last()
        assertEquals("+48700300400", sms["to"].asString)
        // The code is the last six characters of the SMS text.
        val sent = sms["text"].asString.takeLast(6)
        // Picks a code certain to differ from the sent one: a sent 000000 gives 111111, anything
        // else gives 000000.
        code.binding.codeInput.setText(if (sent == "000000") "111111" else "000000")
        code.binding.changeCodeButton.performClick()
        waitUntil { code.binding.codeInput.error != null }
        assertEquals("Nieprawidłowy kod", code.binding.codeInput.error)
        // After the wrong code, the server still holds the old number.
        assertEquals("+48600100200", profiles.phone("anna"))
        code.binding.codeInput.setText(sent)
        code.binding.changeCodeButton.performClick()
        // The right code returns to the edit host; only then has the server's phone changed.
        main.awaitScreen<EditProfileMainFragment>()
        assertEquals("+48700300400", profiles.phone("anna"))
    }

    @Test
    fun settingsKeepTheModeShowTheVersionAndSignOut() {
        val main = launch("anna")
        val settings = main.settings()
        // The settings screen shows the app's version label.
        assertEquals("Wersja 5.0.48", settings.binding.version.text)
        settings.binding.logoutButton.performClick()
        waitUntil { settings.binding.loginButton.visibility == View.VISIBLE }
        // Signing out clears the user token and swaps the logout button for the login one.
        assertEquals(null, AppPrefs.userToken)
        assertEquals(View.GONE, settings.binding.logoutButton.visibility)
        settings.binding.loginButton.performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        // The new mode is applied at once: the screen is made anew in it, so the test ends here.
        settings.binding.modeNight.performClick()
        // Night mode sets dayMode false, AppCompat's default night mode to yes, and the selection
        // on the two buttons.
        assertFalse(LocalSettingsPrefs.dayMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(settings.binding.modeNight.isSelected)
        assertFalse(settings.binding.modeDay.isSelected)
        // Takes the launched screen through pause, stop and destroy, in that order.
        host.pause().stop().destroy()
    }

    @Test
    fun generalSettingsKeepTheirSwitchesAndOpenTheirDialogs() {
        val main = launch("anna")
        main.settings().binding.generalButton.performClick()
        val general = main.awaitScreen<GeneralSettingsFragment>()
        // Cast to MaterialButton to read isChecked; choosing the second button must uncheck the
        // first.
        val second = general.binding.linkUpdates.secondButton as MaterialButton
        second.performClick()
        waitUntil { second.isChecked }
        assertFalse((general.binding.linkUpdates.firstButton as MaterialButton).isChecked)
        // Crash analytics starts selected.
        assertTrue(general.binding.useCrashAnalytics.isSelected)

        general.binding.useCrashAnalytics.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Clicks the second item of the dialog's list, which must leave crash analytics
        // unselected.
        dialog.listView.performItemClick(dialog.listView, 1, 1)
        waitUntil { !general.binding.useCrashAnalytics.isSelected }
    }

    @Test
    fun blacklistsComeFromTheServerAndLoseWhatTheUserRemoves() {
        val main = launch("anna")
        main.settings().binding.blacklistButton.performClick()
        val blacklists = main.awaitScreen<SettingsBlacklistFragment>()
        val tags = page<BlacklistTagsFragment>(blacklists, blacklists.binding.viewPager)
        // The only tag row is the first. Removing it must show the empty label and leave the
        // server's tag blacklist empty.
        val row = tags.binding.blacklistRecycler.row(0)
        assertEquals("polityka", row.requireViewById<TextView>(R.id.blacklist_name).text)
        row.requireViewById<View>(R.id.blacklist_remove).performClick()
        waitUntil { tags.binding.emptyLabel.visibility == View.VISIBLE }
        assertTrue(profiles.blacklist("anna", "tags").isEmpty())
    }

    @Test
    fun notificationSettingsLoadFromTheServerAndSaveEachChange() {
        val main = launch("anna")
        // Notifications were refused before: the screen says why it asks again.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        main.settings().binding.notificationsButton.performClick()
        val notifications = main.awaitScreen<NotificationsAndAgreementsSettingsFragment>()
        // A rationale dialog appears as the screen opens; its positive button requests the
        // permission.
        val rationale = ShadowDialog.getLatestDialog() as MaterialDialog
        rationale.getActionButton(WhichButton.POSITIVE).performClick()
        val request = shadowOf(main).lastRequestedPermission
        // Exactly POST_NOTIFICATIONS must be requested, with any request code other than 2.
        assertTrue(request.requestCode != 2 && request.requestedPermissions.contentEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS)))
        with(notifications.binding) {
            // Waits for the state loaded from the server before changing anything.
            waitUntil { observeMyLinksCheckbox.isChecked }
            assertFalse(observeMyCommentsToLinksCheckbox.isChecked)
            observeMyCommentsToLinksCheckbox.performClick()
            notificationsLinks.secondOption.performClick()
        }
        // Both changes must reach the server: notifications_links becomes 0 and the comments flag
        // true.
        waitUntil { profiles.settings("anna")["notifications_links"].asInt == 0 }
        assertTrue(profiles.settings("anna")["observe_my_comments_to_links"].asBoolean)
    }

    @Test
    fun personalDataRightsSendTheirRequestsAndOpenTheirPages() {
        val main = launch("anna")
        main.settings().binding.personalDataButton.performClick()
        var list = main.awaitScreen<PersonalDataFragment>()
        // Row 1 opens the data-copy screen. Its button must mail a copy, under the given subject,
        // to the user's address.
        list.requireView().requireViewById<RecyclerView>(R.id.recycler_view).row(1).performClick()
        val copy = main.awaitScreen<LawsFragment>()
        copy.binding.button.performClick()
        waitUntil { outbox.mails().any { it["subject"].asString == "Kopia twoich danych" } }
        assertEquals("anna@example.com", outbox.mails().last()["to"].asString)

        // Back to the list, which is fetched again, so list is reassigned.
        main.onBackPressedDispatcher.onBackPressed()
        list = main.awaitScreen()
        list.requireView().requireViewById<RecyclerView>(R.id.recycler_view).row(0).performClick()
        val access = main.awaitScreen<LawsFragment>()
        val text = access.binding.text.text as android.text.Spanned
        // Finds the one clickable span whose text is the given word and clicks it, which must open
        // the web view.
        text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java)
            .single { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == "formularz" }.onClick(access.binding.text)
        main.awaitScreen<WebViewFragment>()
        // The web view's url argument is read from the current back stack entry.
        assertEquals("https://portal.example/kontakt?reason=ACCESS_DATA&webview=android", main.navController.currentBackStackEntry!!.arguments!!.getString("url"))
    }

    @Test
    fun infoAndTheRegulationsOpenTheirPages() {
        val main = launch(null)
        val settings = main.settings()
        settings.binding.regulationsButton.performClick()
        main.awaitScreen<WebViewFragment>()
        assertTrue(main.navController.currentBackStackEntry!!.arguments!!.getString("url")!!.contains("regulamin"))
        main.onBackPressedDispatcher.onBackPressed()

        // The moderation button opens an external page with ACTION_VIEW rather than the in-app web
        // view.
        main.awaitScreen<SettingsFragment>().binding.infoButton.performClick()
        main.awaitScreen<SettingsInfoFragment>().binding.moderationButton.performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://www.portal.example/strona/regulaminy/zasady-moderacji/", page.dataString)
    }
}
