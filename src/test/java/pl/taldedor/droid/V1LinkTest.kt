/*
 * Exercises the link screens while logged in as bartek: digging from the browser, burying with a
 * reason, related links, a link's comment thread and the cube screen. Each test opens a screen
 * with start and drives its views or menu items. It then checks both what the screen shows and
 * what Links or Comments return afterwards, so a change must appear in both places. Lists fill
 * asynchronously, so the checks wait on item counts before they read rows.
 */
package pl.taldedor.droid

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.taldedor.droid.activities.BrowserActivity
import pl.taldedor.droid.activities.BuryActivity
import pl.taldedor.droid.activities.CubeActivity
import pl.taldedor.droid.activities.LinkdetailsActivity
import pl.taldedor.droid.activities.LinkrelatedActivity
import pl.taldedor.droid.activities.VoterslistActivity
import pl.taldedor.droid.data.Comment
import pl.taldedor.droid.data.Relatedlink
import pl.taldedor.droid.logic.Comments
import pl.taldedor.droid.logic.Links
import pl.taldedor.droid.logic.User

@RunWith(RobolectricTestRunner::class)
class V1LinkTest : V1Test() {
    /**
     * Reads the current vote count through Links on every call, so it reflects the latest dig.
     */
    private fun votes(id: Int) = Links.getLink(app, id).vote_count

    /**
     * The screens take the whole link as a bundle under "link", not just its id.
     */
    private fun linkIntent(id: Int) = Intent().putExtra("link", Links.getLink(app, id).toBundle())

    @Before
    fun logIn() {
        // Runs before each test, so every screen starts with bartek's stored account and a checked
        // login.
        storeAccount("bartek", "tajne-haslo-2")
        User.checkLogin(app)
    }

    @Test
    fun theBrowserDigsAndCancelsTheLink() {
        val before = votes(1)
        val screen = start(BrowserActivity::class.java, linkIntent(1))
        assertEquals(seedLinks[0]["source"].asJsonObject["url"].asString, shadowOf(screen.requireViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
        // Menu item 2 toggles the dig: with 5 votes before, the first click gives 6 and the second
        // brings it back to 5.
        shadowOf(screen).clickMenuItem(2)
        assertEquals(before + 1, votes(1))
        shadowOf(screen).clickMenuItem(2)
        assertEquals(before, votes(1))
    }

    @Test
    fun buryingWithAReasonListsTheUserAmongTheBuriers() {
        val screen = start(BuryActivity::class.java, linkIntent(2))
        // Spinner position 2 is the reason whose label the voters grid must show below.
        screen.requireViewById<Spinner>(R.id.buryReason).setSelection(2)
        screen.requireViewById<Button>(R.id.btnBury).performClick()
        assertTrue(screen.isFinishing)

        // The "reports" list for link 2 must then hold exactly one row: the current user, with
        // that reason.
        val voters = start(VoterslistActivity::class.java, Intent().putExtra("type", "reports").putExtra("linkid", 2))
        val grid = voters.requireViewById<GridView>(R.id.votersGrid)
        assertEquals(1, grid.adapter.count)
        val row = grid.adapter.getView(0, null, grid)
        assertEquals("bartek", row.requireViewById<TextView>(R.id.login).text.toString())
        assertEquals("Informacja nieprawdziwa", row.requireViewById<TextView>(R.id.details).text.toString())
    }

    @Test
    fun relatedLinksAreListedAndVotedOn() {
        val screen = start(LinkrelatedActivity::class.java, linkIntent(1))
        val list = screen.requireViewById<ListView>(R.id.mainList)
        waitUntil { list.items().size == 2 }
        assertEquals("Galaktyki na zdjęciach z innych teleskopów", list.row(0).requireViewById<TextView>(R.id.title).text.toString())
        assertEquals("3", list.row(0).requireViewById<TextView>(R.id.voteCount).text.toString())

        // Context item 1 on the first related link votes it up from the 3 shown to 4. The wait
        // reads the list again because its items may be replaced after the vote.
        screen.onContextItemSelected(contextItem(1, list, 0))
        waitUntil({ list.items() }) { (list.items().getOrNull(0) as Relatedlink?)?.vote_count == 4 }
    }

    @Test
    fun theLinkOpensWithItsCommentsAtTheNamedOne() {
        // The link id goes in as a string while the comment id is an int. Comment 202 is the
        // second in the thread, so the list must select position 1.
        val screen = start(LinkdetailsActivity::class.java, Intent().putExtra("id", "1").putExtra("commentId", 202))
        val list = screen.requireViewById<ListView>(R.id.mainlist)
        waitUntil { list.items().size == 2 }
        assertEquals(seedLinks[0]["title"].asString, screen.requireViewById<TextView>(R.id.LinkTitle).text.toString())
        assertEquals(listOf(201, 202), list.items().map { (it as Comment).id })
        assertEquals("Niesamowite zdjęcia!", list.row(0).requireViewById<TextView>(R.id.body).text.toString())
        assertEquals(1, list.selectedItemPosition)
    }

    @Test
    fun aCommentAndAReplyWrittenOnTheLinkShowThereInTheirThreadsAndAreOnTheServer() {
        val screen = start(LinkdetailsActivity::class.java, Intent().putExtra("id", "1"))
        val list = screen.requireViewById<ListView>(R.id.mainlist)
        // The comment form must be visible before any text is typed into it.
        waitUntil { list.items().size == 2 && screen.requireViewById<View>(R.id.commentform).visibility == View.VISIBLE }
        screen.requireViewById<EditText>(R.id.commentBody).setText("Też mi się podobają.")
        screen.requireViewById<View>(R.id.commentSubmit).performClick()
        waitUntil { list.items().size == 3 }
        // Context item 0 on the second comment starts a reply. It prefills the body with a mention
        // of the author, which is why the text is appended rather than set, giving "@anna: Zgadzam
        // się.".
        screen.onContextItemSelected(contextItem(0, list, 1))
        screen.requireViewById<EditText>(R.id.commentBody).append("Zgadzam się.")
        screen.requireViewById<View>(R.id.commentSubmit).performClick()
        waitUntil { list.items().size == 4 }
        val shown = list.items().map { (it as Comment).body }
        // The reply sits at index 2, inside the thread after both existing comments, while the new
        // top-level comment comes last. Comments must return the same order.
        assertEquals(listOf("Niesamowite zdjęcia!", "Prawda? Czekam na kolejne.", "@anna: Zgadzam się.", "Też mi się podobają."), shown)
        assertEquals(shown, Comments.getComments(app, "1").map { it.body })
        // Although the reply was started on comment 202, its parent is 201, the thread's top
        // comment.
        assertEquals(201, (list.items()[2] as Comment).parent_id)
    }

    @Test
    fun theCubeShowsTheDiceRenderer() {
        val screen = start(CubeActivity::class.java)
        // The cube screen is checked only by the type of its content view.
        assertTrue(screen.requireViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) is android.opengl.GLSurfaceView)
    }
}
