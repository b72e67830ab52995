/*
 * Push messages are fed in as the c2dm broadcasts, which must lead to GCMIntentService being
 * started. Robolectric only records a started service, so the test runs it itself with the
 * recorded intent. The menu checks open the slide menu from the home button, pick rows by title
 * and read the activity each row starts.
 */
package pl.taldedor.droid

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.taldedor.droid.activities.CubeActivity
import pl.taldedor.droid.activities.EntrydetailsActivity
import pl.taldedor.droid.activities.LinkslistActivity
import pl.taldedor.droid.activities.RateActivity
import pl.taldedor.droid.activities.StreamActivity
import pl.taldedor.droid.logic.User
import server.V1Api

/** The first version's GCM push handler and its slide menu. */
@RunWith(RobolectricTestRunner::class)
class V1PushAndMenuTest : V1Test() {

    @Test
    fun theGcmClientRegistersTheDeviceAndAMessageOpensItsEntry() {
        // The registration is stored against the logged-in login, so an account is stored and
        // logged in first.
        storeAccount("anna", "tajne-haslo-1")
        User.checkLogin(app)
        // Granted up front, as posting notifications needs this permission from Android 13 on.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        fun deliver(intent: Intent) {
            // setPackage keeps the broadcast to this app; idle then runs what the broadcast queued
            // on the main looper.
            app.sendBroadcast(intent.setPackage(app.packageName))
            idle()
            // nextStartedService pops one recorded start at a time and gives null when none is
            // left, which ends the sequence. If GCMIntentService was never started, first fails
            // the test.
            val started = generateSequence { shadowOf(app).nextStartedService }
                .first { it.component?.className == GCMIntentService::class.java.name }
            // handleIntent runs onHandleIntent on the test thread, where the base class picks the
            // callback from the intent's action.
            Robolectric.buildIntentService(GCMIntentService::class.java, started).create().handleIntent()
        }
        deliver(Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "rej-1"))
        assertEquals(mapOf("rej-1" to "anna"), server.area(V1Api::class.java).gcmIds())

        // The notification extra is JSON. Its entry id 101 and comment id 1011 must come back as
        // the id and commentId extras of the intent the notification opens.
        deliver(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("text", "Nowa odpowiedź we wpisie")
            .putExtra("notification", """{"type":"entry_comment_directed","entry":{"id":101},"comment":{"id":1011},"body":"odpowiedź","date":"2024-05-01 12:00:00"}"""))
        // single fails unless exactly one notification was posted.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Nowa odpowiedź we wpisie", shadowOf(shown).contentText)
        val open = shadowOf(shown.contentIntent).savedIntent
        assertEquals(EntrydetailsActivity::class.java.name, open.component!!.className)
        assertEquals(101, open.getIntExtra("id", 0))
        assertEquals(1011, open.getIntExtra("commentId", 0))
    }

    @Test
    fun theHomeButtonOpensTheSlideMenuWhoseRowsOpenTheirScreens() {
        storeAccount("anna", "tajne-haslo-1")
        User.checkLogin(app)
        val screen = start(LinkslistActivity::class.java)
        fun choose(title: String): Intent {
            // The menu is opened anew for each choice, since choosing a row closes it.
            shadowOf(screen).clickMenuItem(android.R.id.home)
            val list = screen.requireViewById<ListView>(R.id.menu_listview)
            assertEquals(17, list.adapter.count)
            // Rows are found by their MenuIcon title, so the checks do not depend on row order.
            val position = list.items().indexOfFirst { (it as MenuIcon).title == title }
            list.performItemClick(list.row(position), position, 0)
            assertFalse(screen.menu.isOpen)
            return shadowOf(screen).nextStartedActivity
        }
        assertEquals(StreamActivity::class.java.name, choose("Mikroblog").component!!.className)
        assertEquals(CubeActivity::class.java.name, choose("Kostka").component!!.className)
        assertEquals(RateActivity::class.java.name, choose("Oceń nas").component!!.className)

        shadowOf(screen).clickMenuItem(android.R.id.home)
        // Back pressed while the menu is open must close the menu and leave the activity running.
        screen.onBackPressed()
        assertFalse(screen.menu.isOpen)
        assertFalse(screen.isFinishing)
    }
}
