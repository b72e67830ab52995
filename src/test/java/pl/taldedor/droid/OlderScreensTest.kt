/*
 * Starts the older activities with the intents their callers or Android would send, then checks
 * what their lists and fields show and what they change on the stub server. Expected values come
 * from the server's seed file, parsed into seed and its v3 part. As a result, assertions follow
 * the seed rather than fixed text. rows reads the laid-out rows of the pager's current page or of
 * a given fragment, and text reads one TextView by id. Most checks are made through waitUntil.
 * Activities that a screen starts are read from its shadow rather than launched, and the next
 * screen is built from that intent.
 */
package pl.taldedor.droid

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.robolectric.Shadows.shadowOf
import android.content.pm.ResolveInfo
import android.widget.EditText
import android.widget.RatingBar
import org.junit.Assert.assertTrue
import android.net.Uri
import android.webkit.WebView
import core.app.common.tools.api.ApiClient
import pl.taldedor.droid.activities.AddLinkActivity
import pl.taldedor.droid.activities.ConversationActivity
import pl.taldedor.droid.activities.DeeplinkingActivity
import pl.taldedor.droid.activities.NotificationsActivity
import pl.taldedor.droid.activities.ProfileActivity
import pl.taldedor.droid.activities.TagActivity
import pl.taldedor.droid.activities.WebViewActivity
import pl.taldedor.droid.activities.HitsActivity
import pl.taldedor.droid.fragments.HitsFragment
import pl.taldedor.droid.activities.MyTaldedorActivity
import pl.taldedor.droid.activities.ObservedActivity
import pl.taldedor.droid.activities.PhotoViewActivity
import pl.taldedor.droid.activities.RateActivity
import pl.taldedor.droid.app.microblog.activity.EntryDetailsActivity
import pl.taldedor.droid.app.microblog.activity.MicroblogActivity
import pl.taldedor.droid.data.wykopapiv2.Entry
import pl.taldedor.droid.dialogs.EntryVotersDialog
import pl.taldedor.droid.data.wykopapiv2.Link
import server.V3Api
import pl.taldedor.droid.app.links.activity.LinkDetailsActivity
import pl.taldedor.droid.app.links.activity.LinksActivity

/** The older screens, each started by Android with the intent its callers build. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest : AppTest() {

    /**
     * Parsed for every test, since JUnit 4 creates a new instance of the class for each test
     * method.
     */
    private val seed: JsonObject = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
    private val v3: JsonObject = seed["v3"].asJsonObject

    /**
     * The block receives an Intent already aimed at the type, so callers only add extras, action
     * or data.
     */
    private fun <T : AppCompatActivity> start(type: Class<T>, intent: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(type, Intent(app, type).apply(intent)).setup().get()

    /** The texts of the rows the list on the pager's current page shows. */
    private fun AppCompatActivity.rows(): List<String> {
        val pager = requireViewById<ViewPager>(R.id.viewpager)
        // Reaches the current page's fragment through the adapter's getItem, then reads its list.
        return (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(pager.currentItem).rows()
    }

    private fun androidx.fragment.app.Fragment.rows(): List<String> {
        // Only rows laid out as RecyclerView children are read, so a long list yields just its
        // visible part. That is why some tests compare against a prefix of the expected order.
        // Each row's title is used if it has one, else its content text, else the row itself as a
        // TextView.
        val list = requireView().requireViewById<RecyclerView>(R.id.mainList)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            (row.findViewById<TextView>(R.id.title) ?: row.findViewById(R.id.textContent) ?: row as TextView).text.toString()
        }
    }

    private fun AppCompatActivity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    @Test
    fun theLinkScreenShowsTheLinkAndVotesBuriesAndFavouritesOnTheServer() {
        signIn("anna")
        // The first seeded link. Its up-vote count is the baseline for the vote button's label,
        // shown as + and the count.
        val link = seed["links"].asJsonArray[0].asJsonObject
        val up = link["votes"].asJsonObject["up"].asInt
        val screen = start(LinkDetailsActivity::class.java) { putExtra("KEY_LINK_ID", link["id"].asInt) }
        waitUntil({ screen.text(R.id.title) }) { screen.text(R.id.title) == link["title"].asString }
        assertEquals("+$up", screen.text(R.id.digBtn))

        screen.requireViewById<View>(R.id.digBtn).performClick()
        // A vote turns the label into ✓ and the count plus one, so a seeded 10 becomes ✓11. A
        // second click withdraws the vote and restores +10.
        waitUntil({ screen.text(R.id.digBtn) }) { screen.text(R.id.digBtn) == "✓${up + 1}" }
        screen.requireViewById<View>(R.id.digBtn).performClick()
        waitUntil({ screen.text(R.id.digBtn) }) { screen.text(R.id.digBtn) == "+$up" }

        shadowOf(screen).clickMenuItem(R.id.menu_item_bury)
        waitUntil { screen.supportFragmentManager.findFragmentByTag("burydialog") != null }
        val bury = screen.supportFragmentManager.findFragmentByTag("burydialog") as DialogFragment
        (bury.dialog as AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        val down = link["votes"].asJsonObject["down"].asInt + 1
        waitUntil({ screen.text(R.id.buryCount) }) { screen.text(R.id.buryCount) == "-$down" }

        screen.requireViewById<View>(R.id.favBtn).performClick()
        waitUntil({ screen.text(R.id.favBtn) }) { screen.text(R.id.favBtn) == "★" }
        // A second screen for the same link loads afresh, so both the star and the bury count must
        // come back from the server.
        val again = start(LinkDetailsActivity::class.java) { putExtra("KEY_LINK_ID", link["id"].asInt) }
        waitUntil({ again.text(R.id.favBtn) }) { again.text(R.id.favBtn) == "★" && again.text(R.id.buryCount) == "-$down" }

        shadowOf(screen).clickMenuItem(R.id.menu_item_share)
        // Share starts a chooser. The actual share intent sits inside it as EXTRA_INTENT and
        // carries the link's address as text.
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.links.example/link/${link["id"].asInt}", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theLinksScreenShowsTheHomePageLinks() {
        val screen = start(LinksActivity::class.java)
        // Expected order: seeded links with a publication date, newest first by comparing the date
        // strings. Links without a date must not appear.
        val newest = seed["links"].asJsonArray.map { it.asJsonObject }.filter { !it["published_at"].isJsonNull }
            .sortedByDescending { it["published_at"].asString }.map { it["title"].asString }
        waitUntil({ screen.rows() }) { screen.rows().isNotEmpty() }
        // Only as many expected titles as there are laid-out rows are compared, taken from the
        // top.
        assertEquals(newest.take(screen.rows().size), screen.rows())
    }

    @Test
    fun thePhotoScreenShowsThePhoto() {
        // A PNG from the app's own resources, given as a file URI, so the image loads from local
        // disk.
        val photo = File("src/main/res/drawable/ic_launcher.png").absoluteFile.toURI().toString()
        val screen = start(PhotoViewActivity::class.java) { putExtra("key_url", photo) }
        assertEquals(screen.getString(R.string.title_preview), screen.supportActionBar!!.title)
        // The progress indicator must be gone once loading ends, and a drawable must then be set
        // on the image view.
        waitUntil { screen.requireViewById<View>(R.id.dot_progress_bar).visibility == View.GONE }
        assertNotNull(screen.requireViewById<ImageView>(R.id.image).drawable)
    }

    /**
     * Seeded v3 entries, mapped again on every access.
     */
    private val entries get() = v3["entries"].asJsonArray.map { it.asJsonObject }

    @Test
    fun aNewLinkGoesFromItsAddressThroughADraftToTheServer() {
        signIn("anna")
        val links = start(LinksActivity::class.java)
        links.requireViewById<View>(R.id.addButton).performClick()
        // The add button's intent is not launched, so its extras are copied into a fresh intent
        // for AddLinkActivity.
        val screen = start(AddLinkActivity::class.java) { putExtras(shadowOf(links).nextStartedActivity) }
        waitUntil { screen.findViewById<View>(R.id.inputUrl) != null }
        screen.requireViewById<EditText>(R.id.inputUrl).setText("https://example.com/zwierzeta/koty-w-miescie")
        // The first submit only turns the address into a draft. The title field must then show the
        // address's last path segment with its hyphens as spaces.
        screen.requireViewById<View>(R.id.submit).performClick()
        waitUntil({ screen.text(R.id.inputTitle) }) { screen.text(R.id.inputTitle) == "koty w miescie" }
        screen.requireViewById<EditText>(R.id.inputTitle).setText("Koty w mieście")
        screen.requireViewById<EditText>(R.id.inputTags).setText("koty miasto")
        // The second submit creates the link. The finished screen must open link details with the
        // created Link, and the two space-separated tag words come back as two #-prefixed tags
        // joined by a space.
        screen.requireViewById<View>(R.id.submit).performClick()
        waitUntil { screen.isFinishing }
        val added = shadowOf(screen).nextStartedActivity
        assertEquals(LinkDetailsActivity::class.java.name, added.component!!.className)
        assertEquals("Koty w mieście", added.getParcelableExtra<Link>("KEY_LINK")!!.title)
        assertEquals("#koty #miasto", added.getParcelableExtra<Link>("KEY_LINK")!!.tags)
    }

    @Test
    fun theMicroblogShowsTheEntriesAndOpensOne() {
        val screen = start(MicroblogActivity::class.java)
        // Every seeded entry, newest first by date string. Unlike the links list, the whole list
        // is compared, not a prefix.
        val newest = entries.sortedByDescending { it["date"].asString }.map { it["body"].asString }
        waitUntil({ screen.rows() }) { screen.rows().isNotEmpty() }
        assertEquals(newest, screen.rows())
        val pager = screen.requireViewById<ViewPager>(R.id.viewpager)
        val list = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0).requireView().requireViewById<RecyclerView>(R.id.mainList)
        // Clicking the first row must open entry details with the whole Entry parcelled under
        // KEY_ENTRY.
        list.getChildAt(0).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(EntryDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(newest[0], opened.getParcelableExtra<Entry>("KEY_ENTRY")!!.body)
    }

    @Test
    fun anEntryShowsWithItsCommentsAndIsShared() {
        val entry = entries[0]
        val screen = start(EntryDetailsActivity::class.java) {
            putExtra("KEY_ENTRY_ID", entry["id"].asInt)
            // A comment id is passed as a comment deep link would pass it. The list must show the
            // entry's body followed by all of its comments in seed order.
            putExtra("KEY_COMMENT_ID", 1012)
        }
        waitUntil({ screen.rows() }) { screen.rows().isNotEmpty() }
        assertEquals(listOf(entry["body"].asString) + entry["comments"].asJsonArray.map { it.asJsonObject["body"].asString }, screen.rows())
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
        // Registers an activity for plain-text ACTION_SEND in Robolectric's package manager before
        // the share action runs.
        shadowOf(app.packageManager).addResolveInfoForIntent(share, ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "share"; name = "Share" } })
        shadowOf(screen).clickMenuItem(R.id.menu_item_share)
        val sent = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.microblog.example/wpis/${entry["id"].asInt}", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theVotersDialogShowsAnEntrysUpVoters() {
        val entry = entries[0]
        val screen = start(EntryDetailsActivity::class.java) { putExtra("KEY_ENTRY_ID", entry["id"].asInt) }
        // The dialog is shown under the tag voters. Both lambdas yield null until the dialog and
        // its list exist, so the wait can begin before they are created.
        EntryVotersDialog.newInstance(entry["id"].asInt).show(screen.supportFragmentManager, "voters")
        val voters = { (screen.supportFragmentManager.findFragmentByTag("voters") as? EntryVotersDialog)?.dialog?.findViewById<RecyclerView>(R.id.mainList) }
        val logins = { voters()?.let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } } }
        waitUntil(logins) { logins() == entry["upvoters"].asJsonArray.map { it.asString } }
    }

    @Test
    fun theHitsScreenShowsTheMostVotedLinksAndKeepsThemWhenRecreated() {
        // The controller is kept so that the activity can be recreated, as on a configuration
        // change.
        val controller = Robolectric.buildActivity(HitsActivity::class.java, Intent(app, HitsActivity::class.java)).setup()
        val screen = controller.get()
        val hits = seed["links"].asJsonArray.map { it.asJsonObject }.filter { !it["published_at"].isJsonNull }
            .sortedByDescending { it["votes"].asJsonObject["up"].asInt }.map { it["title"].asString }
        waitUntil({ screen.rows() }) { screen.rows().isNotEmpty() }
        assertEquals(hits.take(screen.rows().size), screen.rows())

        // After recreate the rows are read from the single HitsFragment in the new activity's
        // fragment manager. single fails if there is none or more than one.
        val again = { controller.get().supportFragmentManager.fragments.filterIsInstance<HitsFragment>().single().rows() }
        controller.recreate()
        waitUntil(again) { again().isNotEmpty() }
        assertEquals(hits.take(again().size), again())
    }

    @Test
    fun theObservedScreensShowWhatTheUserObserves() {
        signIn("anna")
        val observed = start(ObservedActivity::class.java)
        waitUntil({ observed.rows() }) { observed.rows().isNotEmpty() }
        // The observed list must hold entries by one followed author or tagged with either of two
        // tags, newest first by date string.
        assertEquals(entries.filter { e -> e["author"].asString == "bartek" || e["tags"].asJsonArray.any { it.asString in listOf("nauka", "rower") } }
            .sortedByDescending { it["date"].asString }.map { it["body"].asString }, observed.rows())

        val mine = start(MyTaldedorActivity::class.java)
        // Pages 2 and 3 of this screen list the observed user and the observed tags.
        mine.requireViewById<ViewPager>(R.id.viewpager).currentItem = 2
        waitUntil({ mine.rows() }) { mine.rows() == listOf("bartek") }
        mine.requireViewById<ViewPager>(R.id.viewpager).currentItem = 3
        waitUntil({ mine.rows() }) { mine.rows() == listOf("#nauka", "#rower") }
    }

    @Test
    fun aListTheServerRefusesShowsTheServersReason() {
        // Opened without a sign-in, the list must show its error view with the server's message as
        // the detail text.
        val screen = start(ObservedActivity::class.java)
        waitUntil { screen.findViewById<View>(R.id.contentError)?.visibility == View.VISIBLE }
        assertEquals("Missing token", screen.text(R.id.errorDetails))
    }

    @Test
    fun theRatingPromptWaitsForEnoughVisitsAndSendsTheOpinionToTheServer() {
        val hits = start(HitsActivity::class.java)
        // After nine tracked visits a newly started screen starts nothing. After one more tracked
        // visit, the next screen started must start RateActivity.
        repeat(9) { lib.core.common.services.VisitTracker.track(hits) }
        assertEquals(null, shadowOf(start(HitsActivity::class.java)).nextStartedActivity)
        lib.core.common.services.VisitTracker.track(hits)
        val links = start(LinksActivity::class.java)
        assertEquals(RateActivity::class.java.name, shadowOf(links).nextStartedActivity.component!!.className)

        val screen = start(RateActivity::class.java)
        screen.requireViewById<RatingBar>(R.id.ratingBar).rating = 3f
        screen.requireViewById<EditText>(R.id.rateBody).setText("Przydałby się ciemny motyw.")
        screen.requireViewById<View>(R.id.btnRate).performClick()
        val feedback = server.area(V3Api::class.java)
        waitUntil({ feedback.feedback() }) { feedback.feedback().isNotEmpty() }
        // The feedback sent to the server must contain the rating as a float followed by a space
        // and a newline, then the typed opinion. For example, 3f gives "Rating: 3.0 " and then the
        // text.
        assertTrue(feedback.feedback().single().contains("Rating: 3.0 \nPrzydałby się ciemny motyw."))
    }

    @Test
    fun aConversationShowsItsMessagesSendsOneAndIsDeleted() {
        signIn("anna")
        val screen = start(ConversationActivity::class.java) { putExtra("key_login", "bartek") }
        // The first seeded conversation's messages are the ones expected for the login passed in
        // key_login.
        val messages = v3["conversations"].asJsonArray[0].asJsonObject["messages"].asJsonArray.map { it.asJsonObject["body"].asString }
        waitUntil({ screen.rows() }) { screen.rows() == messages }

        screen.requireViewById<EditText>(R.id.cfInput).setText("Do zobaczenia!")
        screen.requireViewById<View>(R.id.cfSend).performClick()
        // A sent message must appear as the last row and also in the server's copy of the
        // conversation.
        waitUntil({ screen.rows() }) { screen.rows() == messages + "Do zobaczenia!" }
        assertEquals(messages + "Do zobaczenia!", ApiClient.getConversation("bartek").toBlocking().first().data.map { it.body })

        // Delete asks for confirmation in a ConfirmDialog. Confirming must close the screen and
        // leave the server's conversation empty.
        shadowOf(screen).clickMenuItem(R.id.action_delete)
        waitUntil { screen.supportFragmentManager.findFragmentByTag("ConfirmDialog") != null }
        ((screen.supportFragmentManager.findFragmentByTag("ConfirmDialog") as DialogFragment).dialog as AlertDialog)
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(emptyList<String>(), ApiClient.getConversation("bartek").toBlocking().first().data.map { it.body })
    }

    /**
     * Routes a VIEW intent for the URL through DeeplinkingActivity, which must finish at once. The
     * activity it started is returned without being launched.
     */
    private fun open(url: String): Intent {
        val screen = start(DeeplinkingActivity::class.java) { action = Intent.ACTION_VIEW; data = Uri.parse(url) }
        assertTrue(screen.isFinishing)
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun deepLinksOpenTheirScreens() {
        // A comment- fragment with a number must become the comment id extra, next to the link or
        // entry id taken from the path.
        open("https://www.links.example/link/1#comment-501").let {
            assertEquals(LinkDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(listOf(1, 501), listOf(it.getIntExtra("KEY_LINK_ID", 0), it.getIntExtra("KEY_COMMENT_ID", 0)))
        }
        open("https://www.microblog.example/wpis/101#comment-1011").let {
            assertEquals(EntryDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(listOf(101, 1011), listOf(it.getIntExtra("KEY_ENTRY_ID", 0), it.getIntExtra("KEY_COMMENT_ID", 0)))
        }
        assertEquals(ConversationActivity::class.java.name, open("https://www.portal.example/wiadomosc-prywatna/x/bartek").component!!.className)
        // The bare site address and the link path without an id both fall back to the links list.
        assertEquals(LinksActivity::class.java.name, open("https://www.links.example/").component!!.className)
        assertEquals(LinksActivity::class.java.name, open("https://www.links.example/link").component!!.className)

        // The routed intent's extras are copied into each target screen, so the route has to carry
        // what that screen needs: a profile lists only that author's entries, and a tag screen
        // lists only entries with that tag.
        val profile = start(ProfileActivity::class.java) { putExtras(open("https://www.portal.example/ludzie/bartek")) }
        waitUntil({ profile.rows() }) { profile.rows() == entries.filter { it["author"].asString == "bartek" }.map { it["body"].asString } }
        val tag = start(TagActivity::class.java) { putExtras(open("https://www.microblog.example/tag/gry")) }
        waitUntil({ tag.rows() }) { tag.rows() == entries.filter { e -> e["tags"].asJsonArray.any { it.asString == "gry" } }.map { it["body"].asString } }
        val web = start(WebViewActivity::class.java) { putExtras(open("https://www.portal.example/regulamin")) }
        // An address with no specific route opens unchanged in the in-app WebView.
        assertEquals("https://www.portal.example/regulamin", shadowOf(web.requireViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun notificationsAreListedMarkedAsReadAndOpened() {
        signIn("anna")
        val screen = start(NotificationsActivity::class.java)
        // An unread notification row starts with a bullet and a space, and marking all as read
        // removes that prefix.
        waitUntil({ screen.rows() }) { screen.rows() == listOf("• bartek: odpowiedział na Twój wpis") }
        shadowOf(screen).clickMenuItem(R.id.action_mark_as_read)
        waitUntil({ screen.rows() }) { screen.rows() == listOf("bartek: odpowiedział na Twój wpis") }

        val pager = screen.requireViewById<ViewPager>(R.id.viewpager)
        pager.adapter!!.let { (it as androidx.fragment.app.FragmentPagerAdapter).getItem(0).requireView() }
            .requireViewById<RecyclerView>(R.id.mainList).getChildAt(0).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(DeeplinkingActivity::class.java.name, opened.component!!.className)
        assertEquals(v3["notifications"].asJsonArray[0].asJsonObject["url"].asString, opened.dataString)
        // Page 1 holds the second list, here a single row about an entry with an observed tag.
        pager.currentItem = 1
        waitUntil({ screen.rows() }) { screen.rows() == listOf("celina: dodała wpis z tagiem #nauka") }
    }
}
