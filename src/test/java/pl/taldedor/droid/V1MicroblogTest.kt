/*
 * Covers the microblog screens while logged in as anna: the stream with posting, voting and
 * favouriting, an entry's comments, hot entries, the observed-users feed, and posting a shared
 * image. Entries reach the lists asynchronously, and the login is known only some time after the
 * screen starts. Tests therefore wait for User.isLogged() before they use the comment form or
 * context actions. Changes are checked on the shown rows and then through Entries. One test points
 * the API property at an unreachable address to check that a failed vote leaves the rows
 * unchanged.
 */
package pl.taldedor.droid

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import pl.taldedor.droid.activities.EntrydetailsActivity
import pl.taldedor.droid.activities.HotentriesActivity
import pl.taldedor.droid.activities.MywykopActivity
import pl.taldedor.droid.activities.StreamActivity
import pl.taldedor.droid.data.Mycomment
import pl.taldedor.droid.data.Myentries
import pl.taldedor.droid.logic.Entries
import pl.taldedor.droid.logic.User

@RunWith(RobolectricTestRunner::class)
class V1MicroblogTest : V1Test() {
    /**
     * Rows of these lists are Myentries, each holding either an entry or a link according to its
     * type.
     */
    private fun ListView.entries() = items().map { it as Myentries }

    /**
     * Opens the stream, by default with the "stream/index" source, and returns only once its first
     * entries have loaded.
     */
    private fun stream(intent: Intent = Intent().putExtra("source", "stream/index")): Pair<StreamActivity, ListView> {
        val screen = start(StreamActivity::class.java, intent)
        val list = screen.requireViewById<ListView>(R.id.mainlist)
        waitUntil { list.items().isNotEmpty() }
        return screen to list
    }

    /** The gallery's answer for a shared picture: its file behind a content address. */
    class Images : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(File.createTempFile("zdjecie", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path)) }
        /**
         * The type is always image/jpeg; insert returns no address, and delete and update report
         * zero rows.
         */
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun logIn() {
        // Only stores the account, with no login check, so the tests wait for User.isLogged()
        // themselves.
        storeAccount("anna", "tajne-haslo-1")
    }

    @Test
    fun theStreamShowsEntriesNewestFirstAndTakesANewOne() {
        val (screen, list) = stream()
        // The stream must show entries 1, 2 and 3 in that order, newest first.
        assertEquals(listOf(1, 2, 3), list.entries().map { it.entry.id })
        assertEquals("Ktoś widział wczorajszy deszcz meteorów?", list.row(0).requireViewById<TextView>(R.id.entryBody).text.toString())

        waitUntil { User.isLogged() }
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.commentform).visibility)
        screen.requireViewById<EditText>(R.id.commentBody).setText("Dzień dobry, mikroblogu!")
        screen.requireViewById<View>(R.id.commentSubmit).performClick()
        // The new entry must come first in the stream, with anna as its author.
        waitUntil({ list.entries().map { it.entry.body } }) { list.entries().firstOrNull()?.entry?.body == "Dzień dobry, mikroblogu!" }
        assertEquals("anna", list.entries()[0].entry.author)
    }

    @Test
    fun votingAndFavouritingAnEntryChangeItOnTheServer() {
        val (screen, list) = stream()
        waitUntil { User.isLogged() }
        // Context item 9 on the third row votes entry 3 up from 0 to 1; the row must show "+1" and
        // Entries must return the new count.
        screen.onContextItemSelected(contextItem(9, list, 2))
        waitUntil { list.entries()[2].entry.vote_count == 1 }
        assertEquals("+1", list.row(2).requireViewById<TextView>(R.id.entryExtra).text.toString())
        assertEquals(1, Entries.getEntry(app, 3).vote_count)

        // Context item 15 favourites the entry, and this is checked at once, with no wait.
        screen.onContextItemSelected(contextItem(15, list, 2))
        assertTrue(list.entries()[2].entry.user_favorite)
        assertTrue(Entries.getEntry(app, 3).user_favorite)

        // Port 1 on localhost refuses the connection, so the vote below fails.
        System.setProperty("taldedor.api", "http://localhost:1/")
        // Context item 10 on the second row may only raise the unreachable-server toast; the entry
        // keeps its 2 votes and the user's vote of 1.
        screen.onContextItemSelected(contextItem(10, list, 1))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Serwer nieosiągalny" }
        assertEquals(2, list.entries()[1].entry.vote_count)
        assertEquals(1, list.entries()[1].entry.user_vote)
    }

    @Test
    fun aCommentWrittenOnTheEntryShowsThereAndIsOnTheServer() {
        // Entry ids go in as ints, unlike the string link id used by the link details screen.
        val screen = start(EntrydetailsActivity::class.java, Intent().putExtra("id", 2))
        val list = screen.requireViewById<ListView>(R.id.mainlist)
        // The title is filled only once the entry has loaded.
        waitUntil { User.isLogged() && screen.requireViewById<TextView>(R.id.LinkTitle).text.isNotEmpty() }
        screen.requireViewById<EditText>(R.id.commentBody).setText("Polecam „Koleje żelazne”.")
        screen.requireViewById<View>(R.id.commentSubmit).performClick()
        waitUntil { list.items().size == 1 }
        assertEquals("anna", (list.items()[0] as Mycomment).author)
        // Entries must return the new comment as the entry's only comment.
        assertEquals(listOf("Polecam „Koleje żelazne”."), Entries.getEntry(app, 2).comments.map { it.body })
    }

    @Test
    fun hotEntriesAreOrderedByVotesAndMyTaldedorShowsTheObservedUsers() {
        val hot = start(HotentriesActivity::class.java).requireViewById<ListView>(R.id.mainlist)
        waitUntil { hot.items().size == 3 }
        // Hot entries come ordered by votes: entry 2, then 1, then 3.
        assertEquals(listOf(2, 1, 3), hot.entries().map { it.entry.id })

        val mine = start(MywykopActivity::class.java).requireViewById<ListView>(R.id.mainlist)
        // The first page holds ten items, mixing links and entries from both observed users.
        waitUntil { mine.items().size == 10 }
        // The author comes from the entry or from the link, whichever the row's type names.
        val authors = mine.entries().map { if (it.type == "entry") it.entry.author else it.link.author }
        assertEquals(setOf("anna", "bartek"), authors.toSet())
        assertTrue(mine.entries().any { it.type == "link" } && mine.entries().any { it.type == "entry" })
    }

    @Test
    fun myTaldedorShowsTheFeedChosenWhileLoadingAndItsFirstPageAgainWhenRecreated() {
        val controller = Robolectric.buildActivity(MywykopActivity::class.java, Intent(app, MywykopActivity::class.java)).setup()
        // Option 2 is chosen right after setup, while the first feed may still be loading. The
        // list must then show the chosen feed: eight items, all by anna.
        controller.get().onOptionsItemSelected(RoboMenuItem(2))
        // The list is looked up again on each call because recreate replaces the activity and its
        // views.
        val list = { controller.get().requireViewById<ListView>(R.id.mainlist) }
        // The wait ends only when items are shown and the list has no footer view.
        waitUntil { list().items().isNotEmpty() && list().footerViewsCount == 0 }
        assertEquals(List(8) { "anna" }, list().entries().map { if (it.type == "entry") it.entry.author else it.link.author })

        // After recreation the list must show a first page of ten items again.
        controller.recreate()
        waitUntil { list().items().size == 10 }
        // Rows 0 to 9 visible out of 10 is the end of the list, which must load five more.
        controller.get().onScroll(list(), 0, 10, 10)
        waitUntil { list().items().size == 15 }
        // Keying rows by type plus id must give 15 distinct values, so the second page repeats
        // nothing from the first.
        assertEquals(15, list().entries().map { it.type + (it.entry?.id ?: it.link?.id) }.distinct().size)
    }

    @Test
    fun aSharedImageIsPostedAsTheEntrysAttachment() {
        // Registers Images under the authority "v1test", which the shared address below names.
        Robolectric.setupContentProvider(Images::class.java, "v1test")
        // The stream opens with a share intent that carries the picture's content address.
        val (screen, list) = stream(Intent(Intent.ACTION_SEND).setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://v1test/zdjecie")))
        waitUntil { User.isLogged() }
        // Submitting with no text posts the picture on its own.
        screen.requireViewById<View>(R.id.commentSubmit).performClick()
        waitUntil { list.items().size == 4 }
        assertEquals("anna", list.entries()[0].entry.author)
        assertEquals("image", list.entries()[0].entry.embed.type)
        // The attachment's address begins with the temp file's name prefix.
        assertTrue(list.entries()[0].entry.embed.url.startsWith("zdjecie"))
    }
}
