package pl.taldedor.droid

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.taldedor.droid.activities.CommentsActivity
import pl.taldedor.droid.activities.EntriesCommentsActivity
import pl.taldedor.droid.activities.EntrydetailsActivity
import pl.taldedor.droid.activities.LinkslistActivity
import pl.taldedor.droid.activities.PmDetailsActivity
import pl.taldedor.droid.activities.ProfiledetailsActivity
import pl.taldedor.droid.activities.PmActivity
import pl.taldedor.droid.activities.ProfileslistActivity
import pl.taldedor.droid.activities.SearchActivity
import pl.taldedor.droid.activities.SettingsActivity
import pl.taldedor.droid.data.Comment
import pl.taldedor.droid.data.Entry
import pl.taldedor.droid.data.Link
import pl.taldedor.droid.data.Mycomment
import pl.taldedor.droid.data.Pmmessage
import pl.taldedor.droid.data.Profile
import pl.taldedor.droid.logic.Pm
import pl.taldedor.droid.logic.Profiles
import pl.taldedor.droid.logic.User

@RunWith(RobolectricTestRunner::class)
class V1ProfileTest : V1Test() {

    @Test
    fun aWrongStoredPasswordIsRefusedByTheServer() {
        // The stored password is wrong, so the login the screen attempts from the preferences must
        // fail.
        storeAccount("anna", "zle-haslo")
        val screen = start(ProfiledetailsActivity::class.java, Intent().putExtra("login", "bartek"))
        // The refusal arrives as a toast only after the server answers, so the test waits for any
        // toast before comparing its text.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Niepoprawny login lub hasło", ShadowToast.getTextOfLatestToast())
        assertFalse(User.isLogged())
        // With the login refused, the comment form stays hidden.
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.commentform).visibility)
    }

    @Test
    fun theSettingsStoreTheAccountAndLogIn() {
        // No account is stored beforehand: saving the settings is what stores it and logs in, as
        // the toast and User.getLogin show.
        val screen = start(SettingsActivity::class.java)
        screen.requireViewById<EditText>(R.id.settingsLogin).setText("anna")
        screen.requireViewById<EditText>(R.id.settingsPassword).setText("tajne-haslo-1")
        screen.requireViewById<View>(R.id.settingsSave).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Zalogowano jako anna", ShadowToast.getTextOfLatestToast())
        assertEquals("anna", User.getLogin())
    }

    @Test
    fun aProfileIsShownObservedAndBlocked() {
        storeAccount("bartek", "tajne-haslo-2")
        val screen = start(ProfiledetailsActivity::class.java, Intent().putExtra("login", "anna"))
        // The login field fills only once the profile has loaded, so the other fields are read
        // after this wait.
        waitUntil { screen.requireViewById<TextView>(R.id.userlogin).text.isNotEmpty() }
        assertEquals("Anna Nowicka", screen.requireViewById<TextView>(R.id.name).text.toString())
        assertEquals("Kraków", screen.requireViewById<TextView>(R.id.city).text.toString())
        assertEquals("7", screen.requireViewById<TextView>(R.id.added).text.toString())

        // clickMenuItem takes a menu item id: id 0 must mark the profile observed and id 5 must
        // block it, each checked through a fresh Profiles.getProfile read.
        assertTrue(shadowOf(screen).clickMenuItem(0))
        assertTrue(Profiles.getProfile(app, "anna").is_observed)
        assertTrue(shadowOf(screen).clickMenuItem(5))
        assertTrue(Profiles.getProfile(app, "anna").is_blocked)

        // The added-links button opens the links list with a type path built from the shown login.
        screen.requireViewById<View>(R.id.addedBtn).performClick()
        val added = shadowOf(screen).nextStartedActivity
        // The intent must name the activity class; the !! fails the test for an implicit intent.
        assertEquals(LinkslistActivity::class.java.name, added.component!!.className)
        assertEquals("profile/added/anna", added.getStringExtra("type"))
    }

    @Test
    fun aUserWithoutOptionalProfileFieldsLogsInAndTheirProfileShows() {
        storeAccount("celina", "tajne-haslo-3")
        val screen = start(ProfiledetailsActivity::class.java, Intent().putExtra("login", "celina"))
        // The login and the profile load run apart, so the wait needs both; otherwise the login
        // could be read half-done.
        waitUntil { User.isLogged() && screen.requireViewById<TextView>(R.id.userlogin).text.isNotEmpty() }
        assertEquals("celina", User.getLogin())
        assertEquals("celina", screen.requireViewById<TextView>(R.id.userlogin).text.toString())
        // The entries field still shows 0 for this account.
        assertEquals("0", screen.requireViewById<TextView>(R.id.entries).text.toString())
    }

    @Test
    fun theSearchFindsLinksAndEntriesAndTheProfileSearchOpensAProfile() {
        // No account is stored, so search runs logged out.
        val search = start(SearchActivity::class.java)
        val results = search.requireViewById<ListView>(R.id.mainlist)
        search.requireViewById<EditText>(R.id.searchQuery).setText("teleskop")
        search.requireViewById<View>(R.id.searchLinks).performClick()
        // The adapter is set only once the first results arrive, so its presence marks the link
        // search as done.
        waitUntil { results.adapter != null }
        assertEquals(listOf(1), results.items().map { (it as Link).id })
        search.requireViewById<EditText>(R.id.searchQuery).setText("chleb")
        search.requireViewById<View>(R.id.searchEntries).performClick()
        // The same list view is reused, so waiting until its first item is an Entry tells the
        // entry results apart from the earlier link rows.
        waitUntil { results.adapter?.getItem(0) is Entry }
        // row builds a fresh row view from the adapter, so its text is what the list would draw.
        assertEquals("Upiekłam pierwszy chleb na zakwasie.", results.row(0).requireViewById<TextView>(R.id.entryBody).text.toString())

        search.requireViewById<EditText>(R.id.searchQuery).setText("ann")
        search.requireViewById<View>(R.id.searchProfiles).performClick()
        // The profile search does not list results in place; it starts another screen, built here
        // from the intent the search recorded.
        val screen = start(ProfileslistActivity::class.java, shadowOf(search).nextStartedActivity)
        waitUntil { screen.listView.items().isNotEmpty() }
        assertEquals(listOf("anna"), screen.listView.items().map { (it as Profile).login })
        assertEquals("anna", screen.listView.row(0).requireViewById<TextView>(R.id.login).text.toString())
        // Tapping row 0 must open that profile, with its login as the "login" extra.
        screen.listView.performItemClick(screen.listView.row(0), 0, 0)
        assertEquals("anna", shadowOf(screen).nextStartedActivity.getStringExtra("login"))
    }

    @Test
    fun privateMessagesAreReadSentAndTheConversationRemoved() {
        storeAccount("anna", "tajne-haslo-1")
        val inbox = start(PmActivity::class.java)
        val conversations = inbox.requireViewById<ListView>(R.id.mainlist)
        // The inbox loads with the stored login, so the test waits for rows.
        waitUntil { conversations.items().isNotEmpty() }
        assertEquals("bartek", conversations.row(0).requireViewById<TextView>(R.id.login).text.toString())
        conversations.performItemClick(conversations.row(0), 0, 0)
        // Built from the intent the inbox tap recorded, so it opens the conversation the tap
        // chose.
        val screen = start(PmDetailsActivity::class.java, shadowOf(inbox).nextStartedActivity)
        val list = screen.requireViewById<ListView>(R.id.mainlist)
        // Sending needs a session, so the wait covers both the two loaded messages and the login.
        waitUntil { list.items().size == 2 && User.isLogged() }
        assertEquals("Tak, świetne zdjęcia!", list.row(1).requireViewById<TextView>(R.id.body).text.toString())

        screen.requireViewById<EditText>(R.id.commentBody).setText("To do jutra!")
        screen.requireViewById<View>(R.id.commentSubmit).performClick()
        // The sent message is appended after the server accepts it, which makes it the third row.
        waitUntil { list.items().size == 3 }
        assertEquals("To do jutra!", (list.items()[2] as Pmmessage).body)

        // Menu item id 5 must close the screen and delete the conversation on the server, so a
        // fresh read finds it empty.
        shadowOf(screen).clickMenuItem(5)
        assertTrue(screen.isFinishing)
        assertTrue(Pm.getConversation(app, "bartek").isEmpty())
    }

    @Test
    fun aUsersCommentsAndEntryCommentsOpenWhereTheyWereWritten() {
        // Comments load by the login extra, without any stored account.
        val comments = start(CommentsActivity::class.java, Intent().putExtra("login", "bartek")).requireViewById<ListView>(R.id.mainlist)
        waitUntil { comments.items().size == 2 }
        assertEquals(listOf(201, 203), comments.items().map { (it as Comment).id })
        assertEquals("Ciekawe, w której to dolinie.", comments.row(1).requireViewById<TextView>(R.id.body).text.toString())

        val screen = start(EntriesCommentsActivity::class.java, Intent().putExtra("login", "bartek"))
        val entryComments = screen.requireViewById<ListView>(R.id.mainlist)
        waitUntil { entryComments.items().size == 1 }
        assertEquals("Tak, piękny widok!", (entryComments.items()[0] as Mycomment).body)
        // Tapping an entry comment opens the entry it belongs to and passes the comment's id
        // along.
        entryComments.performItemClick(entryComments.row(0), 0, 0)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(EntrydetailsActivity::class.java.name, opened.component!!.className)
        // getIntExtra's default of 0 makes a missing extra fail these comparisons.
        assertEquals(1, opened.getIntExtra("id", 0))
        assertEquals(101, opened.getIntExtra("commentId", 0))
    }
}
