package pl.taldedor.droid

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.taldedor.droid.data.network.model.StreamItem
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.data.persistence.FeedPrefs
import pl.taldedor.droid.ui.AuthActivity
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.feed.FeedSort
import pl.taldedor.droid.ui.hashtag.HashtagFragment
import pl.taldedor.droid.ui.link.LinkDetailsFragment
import pl.taldedor.droid.ui.microblog.create.entry.EntryFormFragment
import server.FindApi
import server.ProfileApi
import stream.StreamAdapter

@RunWith(RobolectricTestRunner::class)
class FindTest : AppTest() {

    private fun token(subject: String) = server.issueToken(subject, System.currentTimeMillis() / 1000 + 600)

    private fun launch(user: String? = null): MainActivity {
        AppPrefs.appToken = token("app")
        user?.let { AppPrefs.userToken = token(it); AppPrefs.username = it }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The server's answer to [method] [path], asked as anna. */
    private fun call(path: String, method: String = "GET"): JsonObject {
        val request = HttpRequest.newBuilder(URI(server.baseUrl() + path)).header("Authorization", "Bearer ${token("anna")}")
            .method(method, HttpRequest.BodyPublishers.noBody()).build()
        return JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).asJsonObject
    }

    private val MainActivity.screen: Fragment?
        get() = (supportFragmentManager.findFragmentById(R.id.navigationHost) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    private inline fun <reified T : Fragment> MainActivity.await(): T {
        waitUntil({ screen }) { (screen as? T)?.view != null }
        return screen as T
    }

    /** Opens the home feed's link at [position] with a tap. */
    private fun MainActivity.openLink(position: Int = 0): LinkDetailsFragment {
        val feed = await<Fragment>().requireView().requireViewById<RecyclerView>(R.id.feed_recycler_view)
        waitUntil { (feed.adapter?.itemCount ?: 0) > position }
        feed.row(position).performClick()
        return await()
    }

    /** Taps the clickable text [word] in [view]. */
    private fun tap(view: TextView, word: String) {
        val text = view.text as Spanned
        val start = text.indexOf(word)
        text.getSpans(start, start + word.length, ClickableSpan::class.java).single().onClick(view)
    }

    private fun RecyclerView.row(position: Int): View {
        measure(0, 0)
        layout(0, 0, 1000, 20000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The items that the stream page [page] lists, once loaded. */
    private fun items(page: () -> Fragment?): List<StreamItem> {
        var items = emptyList<StreamItem>()
        waitUntil({ items }) {
            val list = page()?.view?.findViewById<RecyclerView>(R.id.list)
            val swipe = page()?.view as? androidx.swiperefreshlayout.widget.SwipeRefreshLayout
            items = (list?.adapter as? StreamAdapter)?.currentList.orEmpty().filterIsInstance<StreamItem>()
            swipe != null && !swipe.isRefreshing
        }
        return items
    }

    private fun List<StreamItem>.ids() = map { "${it.resource} ${it.id}" }

    private fun Fragment.tab(index: Int) = requireView().requireViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!

    /** The tag screen of the first link's tag [tag], opened from the link. */
    private fun MainActivity.openTag(tag: String): HashtagFragment {
        val link = openLink()
        waitUntil { link.view?.findViewById<TextView>(R.id.tags)?.text?.isNotEmpty() == true }
        tap(link.requireView().requireViewById(R.id.tags), tag)
        return await()
    }

    private fun HashtagFragment.page() = childFragmentManager.findFragmentByTag("f${requireView().requireViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tab_view_pager).currentItem}")

    @Test
    fun aTagOfALinkOpensItsScreenWithItsPagesInTheChosenSortAndFollowAndBlacklistChangeOnTheServer() {
        val main = launch("anna")
        val tag = main.openTag("kosmos")
        assertEquals("#kosmos", tag.requireView().requireViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("entry 3", "link 23", "link 1"), items { tag.page() }.ids())
        tag.tab(1).select()
        waitUntil { tag.page()?.tag == "f1" }
        assertEquals(listOf("entry 3"), items { tag.page() }.ids())
        tag.tab(2).select()
        waitUntil { tag.page()?.tag == "f2" }
        assertEquals(listOf("link 23", "link 1"), items { tag.page() }.ids())
        tag.requireView().requireViewById<TabLayout>(R.id.sort_tabs).getTabAt(1)!!.select()
        waitUntil { items { tag.page() }.ids() == listOf("link 1", "link 23") }
        assertEquals(FeedSort.ACTIVE, FeedPrefs.hashtagSort)

        val follow = tag.requireView().requireViewById<TextView>(R.id.button)
        waitUntil { follow.hasOnClickListeners() }
        follow.performClick()
        waitUntil { follow.text == app.getString(R.string.general_following) }
        assertEquals(setOf("kosmos"), server.area(FindApi::class.java).observedTags("anna"))
        assertTrue(follow.isSelected)
        follow.performClick()
        waitUntil { follow.text == app.getString(R.string.general_follow) }

        tag.requireView().requireViewById<View>(R.id.blacklist_button).performClick()
        val info = tag.requireView().requireViewById<TextView>(R.id.blacklist_info)
        waitUntil { info.visibility == View.VISIBLE }
        assertTrue("kosmos" in server.area(ProfileApi::class.java).blacklist("anna", "tags"))
        assertFalse(follow.isEnabled)
    }
}
