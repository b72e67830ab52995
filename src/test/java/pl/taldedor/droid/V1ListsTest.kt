/*
 * Checks the link lists against the seed data: promoted links paged ten at a time, upcoming links
 * in two sort orders, popular links, and a logged-in user's favourites with their named lists. The
 * expected orders are computed here from seedLinks, so a change to the seed data or to the
 * server's sorting shows up as a different title list. Most lists fill asynchronously and are
 * awaited by item count, while the popular list is read at once.
 */
package pl.taldedor.droid

import android.app.AlertDialog
import android.content.Intent
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.taldedor.droid.activities.FavoritesActivity
import pl.taldedor.droid.activities.LinkdetailsActivity
import pl.taldedor.droid.activities.LinkslistActivity
import pl.taldedor.droid.activities.PopularActivity
import pl.taldedor.droid.activities.UpcomingActivity
import pl.taldedor.droid.data.Link
import pl.taldedor.droid.logic.User

@RunWith(RobolectricTestRunner::class)
class V1ListsTest : V1Test() {
    /**
     * Links with a publication time count as promoted; those without it are the upcoming ones.
     */
    private val published get() = seedLinks.filter { !it["published_at"].isJsonNull }

    private fun titles(list: ListView) = list.items().map { (it as Link).title }

    @Test
    fun thePromotedLinksLoadPageByPageAndATapOpensTheLink() {
        val screen = start(LinkslistActivity::class.java)
        val list = screen.requireViewById<ListView>(R.id.mainlist)
        // Publication times are compared as strings, newest first.
        val newest = published.sortedByDescending { it["published_at"].asString }.map { it["title"].asString }
        // The first page stops at ten links.
        waitUntil({ titles(list) }) { list.items().size == 10 }
        assertEquals(newest.take(10), titles(list))
        assertEquals(newest[0], list.row(0).requireViewById<TextView>(R.id.LinkTitle).text.toString())

        (screen as AbsListView.OnScrollListener).onScroll(list, 5, 5, 10)
        // The scroll call above reports rows 5 to 9 visible out of 10, which is the end of the
        // list. That must load the rest, until every published link is shown.
        waitUntil({ titles(list) }) { list.items().size == newest.size }
        assertEquals(newest, titles(list))

        // A tap on the first row must open the details screen with that link's bundle.
        list.performItemClick(list.row(0), 0, 0)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(LinkdetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(newest[0], Link(opened.getBundleExtra("link")!!).title)
    }

    @Test
    fun upcomingSortsByTheChosenOrder() {
        // The title extra becomes the screen title, and the chosen sort is appended to it later.
        val screen = start(UpcomingActivity::class.java, Intent().putExtra("type", "links/upcoming").putExtra("title", "Wykopalisko"))
        val list = screen.requireViewById<ListView>(R.id.mainlist)
        val upcoming = seedLinks.filter { it["published_at"].isJsonNull }
        waitUntil { list.items().size == upcoming.size }
        assertEquals(upcoming.sortedByDescending { it["created_at"].asString }.map { it["title"].asString }, titles(list))

        // Menu item 2 switches the order to up votes and adds " - wykopane" to the title.
        shadowOf(screen).clickMenuItem(2)
        assertEquals("Wykopalisko - wykopane", screen.title)
        val byVotes = upcoming.sortedByDescending { it["votes"].asJsonObject["up"].asInt }.map { it["title"].asString }
        waitUntil({ titles(list) }) { titles(list) == byVotes }
    }

    @Test
    fun popularShowsTheMostDugPublishedLinks() {
        val screen = start(PopularActivity::class.java, Intent().putExtra("type", "popular/promoted"))
        // There is no wait here: the popular list must already hold the ten most dug links once
        // start returns.
        val byVotes = published.sortedByDescending { it["votes"].asJsonObject["up"].asInt }.map { it["title"].asString }
        assertEquals(byVotes.take(10), titles(screen.listView))
    }

    @Test
    fun favouritesShowTheUsersLinksAndTheChosenList() {
        storeAccount("anna", "tajne-haslo-1")
        User.checkLogin(app)
        val screen = start(FavoritesActivity::class.java)
        val list = screen.requireViewById<ListView>(R.id.mainlist)
        waitUntil { list.items().size == 2 }
        // Only anna's two favourites, links 4 and 10, may appear; the ids are sorted because their
        // order is not checked.
        assertEquals(listOf(4, 10), list.items().map { (it as Link).id }.sorted())

        // Menu item 3 opens a dialog with "Wszystkie" first and then anna's named list. Picking
        // "Przyroda" must leave only link 4 and name that list in the title.
        shadowOf(screen).clickMenuItem(3)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf("Wszystkie", "Przyroda"), (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() })
        dialog.listView.performItemClick(dialog.listView.row(1), 1, 1)
        waitUntil { list.items().size == 1 }
        assertEquals(4, (list.items()[0] as Link).id)
        assertEquals("Ulubione - Przyroda", screen.title)
    }
}
