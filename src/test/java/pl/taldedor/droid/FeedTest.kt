/*
 * Checks the main screen's link feeds against the stub server's seed data. The seed's links are
 * read from stubs/server/seed.json, and the expected titles are made by filtering and sorting them
 * the way each feed should, then compared with the Link items in the adapter. Each test starts
 * with the local launch, which sets only an app token before startMain, so the feeds are seen
 * without a signed-in user. The helpers find the current screen through the navigation host, so
 * the list read always belongs to the fragment shown now.
 */
package pl.taldedor.droid

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.taldedor.droid.data.network.model.Link
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.data.persistence.FeedPrefs
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.feed.FeedSort
import pl.taldedor.droid.ui.link.LinkDetailsFragment

@RunWith(RobolectricTestRunner::class)
class FeedTest : AppTest() {

    /**
     * The path is relative to the working directory the tests run in; each test instance reads the
     * file again.
     */
    private val seed: List<JsonObject> =
        JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject["links"].asJsonArray.map { it.asJsonObject }

    private fun launch(): MainActivity {
        // The token expires 600 seconds after now, counted in seconds since the epoch.
        AppPrefs.appToken = server.issueToken("app", System.currentTimeMillis() / 1000 + 600)
        return startMain()
    }

    private val MainActivity.navHost: NavHostFragment
        get() = supportFragmentManager.findFragmentById(R.id.navigationHost) as NavHostFragment

    /** The screen shown now (a screen that is leaving may still be on the way out). */
    private val MainActivity.screen: View
        get() = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()

    private val MainActivity.list: RecyclerView
        get() = screen.requireViewById(R.id.feed_recycler_view)

    private val MainActivity.links: List<Link>
        get() = (0 until list.adapter!!.itemCount).mapNotNull { (list.adapter as adapter.FeedAdapter).currentList[it] as? Link }

    /**
     * Expected titles for a feed: the seed filtered by the feed's rule and sorted descending by
     * the given key, such as published_at or the comment count.
     */
    private fun titles(filter: (JsonObject) -> Boolean, order: (JsonObject) -> Comparable<*>) =
        seed.filter(filter).sortedWith(compareByDescending(order)).map { it["title"].asString }

    /**
     * A link is published when published_at is not JSON null; upcoming, below, is the opposite
     * rule.
     */
    private val published = { link: JsonObject -> !link["published_at"].isJsonNull }

    @Test
    fun showsTheServersHomepageLinksPageByPage() {
        val main = launch()
        // The first page holds 10 links, the newest published ones.
        waitUntil { main.links.size == 10 }
        val newest = titles(published) { it["published_at"].asString }
        assertEquals(newest.take(10), main.links.map { it.title })
        val row = main.list.findViewHolderForAdapterPosition(0)!!.itemView
        val first = seed.first { it["title"].asString == newest[0] }
        assertEquals(newest[0], row.requireViewById<TextView>(R.id.title).text)
        assertEquals(first["votes"].asJsonObject["up"].asString, row.requireViewById<TextView>(R.id.votes).text)
        assertEquals(first["source"].asJsonObject["label"].asString, row.requireViewById<TextView>(R.id.source).text)

        // Scrolling far past the end loads further pages until every published link in the seed is
        // shown, in the same order.
        main.list.scrollBy(0, 100_000)
        waitUntil { main.links.size == newest.size }
        assertEquals(newest, main.links.map { it.title })
    }

    @Test
    fun theBottomTabsSwitchFeedsAndTheSortTabIsKept() {
        val main = launch()
        waitUntil { main.links.isNotEmpty() }
        main.bottomNavigation.selectedItemId = R.id.upcoming
        val upcoming = { link: JsonObject -> link["published_at"].isJsonNull }
        waitUntil({ main.links.map { it.title } }) { main.links.map { it.title } == titles(upcoming) { it["created_at"].asString } }

        val tabs = main.screen.requireViewById<TabLayout>(R.id.feed_tab_layout)
        // The sort tab is found by its tag rather than by its position.
        val commented = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.tag == FeedSort.COMMENTED }
        commented.select()
        waitUntil { main.links.map { it.title } == titles(upcoming) { it["comments"].asInt } }
        // The chosen sort is stored for the upcoming feed in FeedPrefs.upcomingSort.
        assertEquals(FeedSort.COMMENTED, FeedPrefs.upcomingSort)

        main.bottomNavigation.selectedItemId = R.id.hits
        waitUntil { main.links.isNotEmpty() && main.links.all { it.publishedAt != null } }
        // Only the order is checked: the hits shown must be sorted by up votes, highest first.
        assertEquals(main.links.sortedByDescending { it.votes.up }.map { it.id }, main.links.map { it.id })
        main.bottomNavigation.selectedItemId = R.id.upcoming
        // Coming back to upcoming must restore the commented tab from the stored choice.
        waitUntil { main.screen.requireViewById<TabLayout>(R.id.feed_tab_layout).run { getTabAt(selectedTabPosition)?.tag } == FeedSort.COMMENTED }
    }

    @Test
    fun aServerErrorShowsTheErrorRowAndPullToRefreshReloads() {
        // The failure is switched on before launch, so the first load fails and the feed shows a
        // single row with the error text.
        server.failLinks(true)
        val main = launch()
        waitUntil { main.list.adapter!!.itemCount == 1 }
        val message = main.list.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals(main.getString(R.string.feed_error), message.text)

        server.failLinks(false)
        val swipe = main.screen.requireViewById<SwipeRefreshLayout>(R.id.swipe_layout)
        // Reads SwipeRefreshLayout's private listener field by reflection and calls onRefresh, as
        // a pull gesture would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Waits both for the 10 links and for the refreshing spinner to stop.
        waitUntil { main.links.size == 10 && !swipe.isRefreshing }
    }

    @Test
    fun tappingALinkOpensItsDetails() {
        val main = launch()
        waitUntil { main.links.isNotEmpty() }
        val link = main.links[0]
        main.list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { main.navController.currentDestination?.id == R.id.linkDetails }
        // The link's id goes to the details destination as the linkId argument, and the homepage
        // stays below it on the back stack.
        assertEquals(link.id, main.navController.currentBackStackEntry!!.arguments!!.getInt("linkId"))
        assertTrue(main.navController.previousBackStackEntry!!.destination.id == R.id.homepage)
        // The wait on the fragment comes before reading screen, which would otherwise still return
        // the feed.
        waitUntil { main.navHost.childFragmentManager.primaryNavigationFragment is LinkDetailsFragment }
        waitUntil { main.screen.findViewById<TextView>(R.id.title)?.text == link.title }
    }
}
