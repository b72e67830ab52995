/*
 * Covers tag screens, search, buckets, favourites, observed lists and the navigation drawer by
 * driving MainActivity and checking both the screens and the stub server's state, through
 * server.area and call. Stream pages in the tag, favourites and observed screens are compared with
 * expect, which renders each StreamItem as its resource and id and polls the page now shown;
 * search results are rendered the same way, with users as "@name" and tags as their hashtags. Many
 * tests reach a screen through another, such as a link's tags, a profile or the favourites menu,
 * so openLink, openTag and openSearch chain the navigation and return the fragment awaitScreen
 * reports. The drawer tests call computeScroll on each poll, because its sliding does not move
 * forward on its own here.
 */
package pl.taldedor.droid

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.view.children
import adapter.FeedAdapter
import adapter.SearchAdapter
import org.robolectric.shadows.ShadowToast
import pl.taldedor.droid.data.network.model.Author
import pl.taldedor.droid.data.network.model.AutoCompleteTag
import pl.taldedor.droid.data.network.model.Bucket
import pl.taldedor.droid.data.network.model.Link
import pl.taldedor.droid.ui.bucket.BucketEditorFragment
import pl.taldedor.droid.ui.dialog.actions.ActionsDialog
import pl.taldedor.droid.ui.favorites.FavoritesFragment
import pl.taldedor.droid.ui.feed.FeedFragment
import pl.taldedor.droid.ui.observed.ObservedFragment
import pl.taldedor.droid.ui.search.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
import androidx.core.view.GravityCompat
import java.time.Duration
import androidx.drawerlayout.widget.DrawerLayout
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs
import pl.taldedor.droid.ui.profile.ProfileFragment
import profile.openProfile
import server.StubServer
import server.FindApi
import server.ProfileApi
import stream.StreamAdapter
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import settings.SettingsRepository

@RunWith(RobolectricTestRunner::class)
class FindTest : AppTest() {

    /** Opens the home feed's link at [position] with a tap. */
    private fun MainActivity.openLink(position: Int = 0): LinkDetailsFragment {
        // Reads the feed list of whatever screen is shown, and waits until a row exists at
        // position before clicking it.
        val feed = awaitScreen<Fragment>().requireView().requireViewById<RecyclerView>(R.id.feed_recycler_view)
        waitUntil { (feed.adapter?.itemCount ?: 0) > position }
        feed.row(position).performClick()
        return awaitScreen()
    }

    /** Taps the clickable text [word] in [view]. */
    private fun tap(view: TextView, word: String) {
        // The text must be Spanned, which is how clickable words are set on the view.
        val text = view.text as Spanned
        val start = text.indexOf(word)
        // indexOf finds the word's first occurrence, and single() requires exactly one
        // ClickableSpan over it; calling onClick is what a tap on the span would do.
        text.getSpans(start, start + word.length, ClickableSpan::class.java).single().onClick(view)
    }

    /** The items that the stream page [page] shows now; none before its view is made. */
    private fun shown(page: Fragment?): List<StreamItem>? = page?.view?.let {
        (it.requireViewById<RecyclerView>(R.id.list).adapter as StreamAdapter).currentList.filterIsInstance<StreamItem>()
    }

    /** Waits until the stream page [page] shows [expected]: "link 1", "entry 2", ... */
    private fun expect(expected: List<String>, page: () -> Fragment?) =
        waitUntil({ shown(page())?.ids() }) { shown(page())?.ids() == expected }

    /** Opens [id] from the main screen's overflow menu. */
    private fun MainActivity.overflow(id: Int) = requireViewById<Toolbar>(R.id.top_bar).menu.performIdentifierAction(id, 0)

    /** Chooses [label] in the shown link's action sheet. */
    private fun MainActivity.linkAction(label: Int) {
        // The sheet opens once the link has loaded.
        waitUntil { (screen as? LinkDetailsFragment)?.viewModel?.link?.value != null }
        // The action sheet opens from the toolbar's actions item, and only once the link has
        // loaded, hence the wait above.
        shadowOf(this).clickMenuItem(R.id.toolbar_actions)
        var row: View? = null
        // The row is looked up on each poll, because the dialog's view is made after the click; it
        // is matched by the text of the string resource label.
        waitUntil {
            val sheet = screen?.parentFragmentManager?.findFragmentByTag(ActionsDialog.RESULT) as? ActionsDialog
            row = sheet?.view?.findViewById<ViewGroup>(R.id.actions_list)?.children?.firstOrNull { (it as TextView).text == getString(label) }
            row != null
        }
        row!!.performClick()
        // Waits until the sheet is gone, so the next step doesn't find the old dialog still
        // attached.
        waitUntil { screen?.parentFragmentManager?.findFragmentByTag(ActionsDialog.RESULT) == null }
    }

    /**
     * The stream page of the favourites and observed screens lives in the stream_container child
     * slot.
     */
    private fun Fragment.page() = childFragmentManager.findFragmentById(R.id.stream_container)

    /** The search's results: "link 1", "entry 3", "@anna", "#kosmos". */
    private fun SearchFragment.results(): List<String> =
        (requireView().requireViewById<RecyclerView>(R.id.list).adapter as SearchAdapter).currentList.map {
            // Items of other types fall back to toString, so an unexpected item shows up readably
            // in a failed comparison.
            when (it) {
                is StreamItem -> "${it.resource} ${it.id}"
                is Author -> "@${it.username}"
                is AutoCompleteTag -> it.getHashtag()
                else -> it.toString()
            }
        }

    /** Types [query] in the search and starts it, as the keyboard's search key does; tells whether it was taken. */
    private fun SearchFragment.type(query: String): Boolean {
        val input = requireView().requireViewById<EditText>(R.id.query_input)
        input.setText(query)
        // The result comes from the view model's search, called with the input's text, and tells
        // whether the query was taken (a blank one isn't); the editor action then fires as the
        // keyboard's search key would.
        return viewModel.search(input.text.toString()).also { input.onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
    }

    /**
     * The search is reached through favourites: the overflow opens FavoritesFragment, whose
     * openSearch item opens the search.
     */
    private fun MainActivity.openSearch(): SearchFragment {
        awaitScreen<Fragment>()
        overflow(R.id.favorites)
        awaitScreen<FavoritesFragment>()
        shadowOf(this).clickMenuItem(R.id.openSearch)
        return awaitScreen()
    }

    /** The ids of the links that the feed shown lists, once loaded. */
    private fun MainActivity.feedLinks(): List<Int> {
        // Idling the main looper first lets the feed start any load it queued before the polling
        // begins.
        val feed = awaitScreen<FeedFragment>()
        shadowOf(Looper.getMainLooper()).idle()
        var ids = emptyList<Int>()
        // ids is kept outside the poll, so the last value read is what the function returns once
        // the list is nonempty and no refresh is running.
        waitUntil({ ids }) {
            ids = (feed.requireView().requireViewById<RecyclerView>(R.id.feed_recycler_view).adapter as FeedAdapter).currentList.filterIsInstance<Link>().map { it.id }
            !feed.requireView().requireViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing && ids.isNotEmpty()
        }
        return ids
    }

    private fun List<StreamItem>.ids() = map { "${it.resource} ${it.id}" }

    /**
     * A tab of the screen's tab_layout by index; the !! fails the test if the index has no tab.
     */
    private fun Fragment.tab(index: Int) = requireView().requireViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!

    /** The tag screen of the first link's tag [tag], opened from the link. */
    private fun MainActivity.openTag(tag: String): HashtagFragment {
        val link = openLink()
        // The tags text is filled after the link loads, so the tap waits for it.
        waitUntil { link.view?.findViewById<TextView>(R.id.tags)?.text?.isNotEmpty() == true }
        tap(link.requireView().requireViewById(R.id.tags), tag)
        return awaitScreen()
    }

    /**
     * ViewPager2 pages are tagged "f" plus their item id, so the current item's fragment is found
     * by that tag.
     */
    private fun HashtagFragment.page() = childFragmentManager.findFragmentByTag("f${requireView().requireViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tab_view_pager).currentItem}")

    @Test
    fun aTagOfALinkOpensItsScreenWithItsPagesInTheChosenSortAndFollowAndBlacklistChangeOnTheServer() {
        val main = launch("anna")
        val tag = main.openTag("kosmos")
        assertEquals("#kosmos", tag.requireView().requireViewById<Toolbar>(R.id.toolbar).title)
        // The tag's first page mixes entries and links; the second tab shows only the entry and
        // the third only the links.
        expect(listOf("entry 3", "link 23", "link 1")) { tag.page() }
        tag.tab(1).select()
        expect(listOf("entry 3")) { tag.page() }
        tag.tab(2).select()
        expect(listOf("link 23", "link 1")) { tag.page() }
        // The second sort tab reverses the two links' order and is stored for tag screens in
        // FeedPrefs.hashtagSort.
        tag.requireView().requireViewById<TabLayout>(R.id.sort_tabs).getTabAt(1)!!.select()
        expect(listOf("link 1", "link 23")) { tag.page() }
        assertEquals(FeedSort.ACTIVE, FeedPrefs.hashtagSort)

        val follow = tag.requireView().requireViewById<TextView>(R.id.button)
        // The follow button gets its listener only once the tag has loaded, so clicking earlier
        // would do nothing.
        waitUntil { follow.hasOnClickListeners() }
        follow.performClick()
        waitUntil { follow.text == app.getString(R.string.general_following) }
        // Following must put the tag in the user's observed tags on the server, and the button
        // shows the selected state.
        assertEquals(setOf("kosmos"), server.area(FindApi::class.java).observedTags("anna"))
        assertTrue(follow.isSelected)
        follow.performClick()
        waitUntil { follow.text == app.getString(R.string.general_follow) }

        // Blacklisting adds the tag to the user's tag blacklist on the server, shows the info text
        // and disables the follow button.
        tag.requireView().requireViewById<View>(R.id.blacklist_button).performClick()
        val info = tag.requireView().requireViewById<TextView>(R.id.blacklist_info)
        waitUntil { info.visibility == View.VISIBLE }
        assertTrue("kosmos" in server.area(ProfileApi::class.java).blacklist("anna", "tags"))
        assertFalse(follow.isEnabled)
    }

    @Test
    fun signedOutATagsFollowAndBlacklistAskForSignIn() {
        // launch() with no user; each tap on follow or blacklist must start the sign-in activity
        // instead, and nothing reaches the server.
        val main = launch()
        val tag = main.openTag("nauka")
        val follow = tag.requireView().requireViewById<TextView>(R.id.button)
        waitUntil { follow.hasOnClickListeners() }
        follow.performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tag.requireView().requireViewById<View>(R.id.blacklist_button).performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(server.area(FindApi::class.java).observedTags("anna").isEmpty())
    }

    @Test
    fun aTagOfAnEntryOpensItsScreenWhoseHeaderStartsABucketAndWhoseMenuAnEntryWithTheTag() {
        val main = launch("anna")
        main.awaitScreen<Fragment>()
        // The microblog screen is opened from the bottom navigation; row 1 is the one whose text
        // holds the tag.
        main.bottomNavigation.selectedItemId = R.id.microblog
        val blog = main.awaitScreen<pl.taldedor.droid.ui.microblog.list.MicroblogFragment>()
        val list = blog.requireView().requireViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { (list.adapter?.itemCount ?: 0) > 1 }
        tap(list.row(1).requireViewById(R.id.content_text), "#mikroblog")
        val tag = main.awaitScreen<HashtagFragment>()
        assertEquals("#mikroblog", tag.requireView().requireViewById<Toolbar>(R.id.toolbar).title)
        val addToBucket = tag.requireView().requireViewById<View>(R.id.secondary_button)
        waitUntil { addToBucket.hasOnClickListeners() }
        // The header's secondary button opens the bucket editor with the tag as its first chip.
        addToBucket.performClick()
        val chips = main.awaitScreen<BucketEditorFragment>().requireView().requireViewById<ViewGroup>(R.id.tags_chip_holder)
        assertEquals("mikroblog", (chips.getChildAt(0) as TextView).text.toString())
        main.onBackPressedDispatcher.onBackPressed()
        main.awaitScreen<HashtagFragment>()
        // The tag screen's action_follow item opens the entry form with the hashtag and a space
        // already typed in.
        shadowOf(main).clickMenuItem(R.id.action_follow)
        val form = main.awaitScreen<EntryFormFragment>()
        waitUntil { form.view?.findViewById<TextView>(R.id.comment_input)?.text?.toString() == "#mikroblog " }
    }

    @Test
    fun theSearchFindsTheQuerysLinksEntriesProfilesAndTagsInTheChosenSortAndOpensAResult() {
        val main = launch("anna")
        val search = main.openSearch()
        // A query of only spaces is refused by the view model.
        assertFalse(search.type("  "))
        search.type("teleskop")
        waitUntil({ search.results() }) { search.results() == listOf("link 1") }
        // The second tab lists entries and the third users; the query is typed again after the
        // third tab is chosen.
        search.requireView().requireViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitUntil({ search.results() }) { search.results() == listOf("entry 3") }
        search.requireView().requireViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        search.type("ann")
        waitUntil({ search.results() }) { search.results() == listOf("@anna") }

        search.requireView().requireViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
        search.type("sport")
        // In the default sort, "sport" matches six links in this order.
        waitUntil({ search.results() }) { search.results() == listOf("link 20", "link 2", "link 25", "link 5", "link 9", "link 15") }
        // The second sort tab puts link 2 first.
        search.requireView().requireViewById<TabLayout>(R.id.sort_tabs).getTabAt(1)!!.select()
        waitUntil({ search.results() }) { search.results().first() == "link 2" }

        search.type("a")
        // A broad query fills the first page with 10 results.
        waitUntil({ search.results() }) { search.results().size == 10 }
        search.requireView().requireViewById<RecyclerView>(R.id.list).run {
            // The list is given an exact size of 1000 by 100, so it has a viewport to scroll;
            // scrolling by 5000 reaches the end and loads a second page of 10.
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1000, 100)
            scrollBy(0, 5000)
        }
        waitUntil({ search.results() }) { search.results().size == 20 }

        search.requireView().requireViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.select()
        search.type("kosm")
        waitUntil({ search.results() }) { search.results() == listOf("#kosmos") }
        // The fourth tab lists tags, and tapping one opens its tag screen.
        search.requireView().requireViewById<RecyclerView>(R.id.list).row(0).performClick()
        assertEquals("kosmos", main.awaitScreen<HashtagFragment>().viewModel.tagName)
    }

    @Test
    fun signedOutTheSearchOffersNoBucketAndASessionEndedMeanwhileAsksForSignIn() {
        // Signed out, the add-bucket button is hidden.
        assertEquals(View.GONE, launch().openSearch().requireView().requireViewById<View>(R.id.add_bucket_button).visibility)
        val main = launch("anna")
        val search = main.openSearch()
        search.type("kot")
        // The user token is removed after the search, so the button is still shown but must lead
        // to the sign-in activity.
        AppPrefs.userToken = null
        search.requireView().requireViewById<View>(R.id.add_bucket_button).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity()?.component?.className == AuthActivity::class.java.name }
    }

    @Test
    fun aBucketMadeFromASearchIsSavedOnTheServerAndTheHomeFeedShowsItsLinks() {
        val main = launch("anna")
        val search = main.openSearch()
        search.type("teleskop")
        search.requireView().requireViewById<View>(R.id.add_bucket_button).performClick()
        val editor = main.awaitScreen<BucketEditorFragment>()
        // The editor starts with the search query as its strings.
        assertEquals("teleskop", editor.requireView().requireViewById<TextView>(R.id.strings_input).text.toString())
        val save = editor.requireView().requireViewById<View>(R.id.save_button)
        // Save stays disabled until a name is given.
        assertFalse(save.isEnabled)
        editor.requireView().requireViewById<TextView>(R.id.name_input).text = "Kosmos"
        editor.requireView().requireViewById<TextView>(R.id.tags_input).text = "przyroda"
        // tags_add turns the typed tag into a chip, which is saved with the bucket.
        editor.requireView().requireViewById<View>(R.id.tags_add).performClick()
        save.performClick()

        // Saving shows the home feed with the bucket's links, 1, 4, 8 and 10, and makes it the
        // selected bucket.
        assertEquals(listOf(1, 4, 8, 10), main.feedLinks())
        assertEquals("Kosmos", main.selectedBucket!!.name)
        val bucket = server.area(FindApi::class.java).buckets("anna")["Kosmos"]!!
        // The server stores the bucket's name, tags, users and strings, in this JSON form.
        assertEquals("{\"name\":\"Kosmos\",\"tags\":[\"przyroda\"],\"users\":[],\"strings\":[\"teleskop\"]}", bucket.toString())
    }

    @Test
    fun aBucketIsEditedAndDeletedOnTheServerAndASecondOfOneNameIsRefused() {
        // Two buckets are made on the server before launch, so the editor has a name to clash
        // with.
        call("buckets", method = "POST", body = """{"data": {"title": "Sport", "query": "#sport"}}""")
        call("buckets", method = "POST", body = """{"data": {"title": "Nauka", "query": "nauka @darek"}}""")
        val main = launch("anna")
        main.awaitScreen<Fragment>()
        // The editor is opened with a Bucket in its arguments; its tags and users show as the
        // first chips of their holders.
        main.navController.navigate(R.id.bucketEditor, bundleOf("bucket" to Bucket("Nauka", listOf("nauka"), listOf("darek"), emptyList())))
        val editor = main.awaitScreen<BucketEditorFragment>()
        assertEquals(listOf("nauka", "darek"), listOf(R.id.tags_chip_holder, R.id.users_chip_holder).map {
            (editor.requireView().requireViewById<ViewGroup>(it).getChildAt(0) as TextView).text.toString()
        })
        editor.requireView().requireViewById<TextView>(R.id.name_input).text = "Sport"
        editor.requireView().requireViewById<View>(R.id.save_button).performClick()
        // A second bucket named Sport is refused with a toast, and the server keeps both buckets
        // unchanged.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Masz już kanał o tej nazwie" }
        assertEquals(setOf("Sport", "Nauka"), server.area(FindApi::class.java).buckets("anna").keys)

        editor.requireView().requireViewById<TextView>(R.id.name_input).text = "Nauka i Darek"
        editor.requireView().requireViewById<View>(R.id.save_button).performClick()
        // Renaming saves the bucket under its new name and shows its eight links in the home feed.
        assertEquals(listOf(1, 4, 5, 7, 9, 10, 13, 17), main.feedLinks())
        assertEquals(setOf("Sport", "Nauka i Darek"), server.area(FindApi::class.java).buckets("anna").keys)

        main.navController.navigate(R.id.bucketEditor, bundleOf("bucket" to main.selectedBucket))
        // Deleting the selected bucket clears the selection and removes it from the server; the
        // feed goes back to a full page of 10.
        main.awaitScreen<BucketEditorFragment>().requireView().requireViewById<View>(R.id.delete_button).performClick()
        waitUntil { main.selectedBucket == null }
        assertEquals(setOf("Sport"), server.area(FindApi::class.java).buckets("anna").keys)
        assertEquals(10, main.feedLinks().size)
    }

    @Test
    fun favouritesListWhatWasFavouritedByTypeAndOneRemovedFromItsLinkLeavesThem() {
        val main = launch("anna")
        main.openLink()
        // Link 1 is favourited through its action sheet, then entry 2 straight on the server.
        main.linkAction(R.string.action_favorite)
        waitUntil { call("links/1")["data"].asJsonObject["favourite"].asBoolean }
        call("entries/2/favourite", method = "POST")
        main.onBackPressedDispatcher.onBackPressed()
        main.awaitScreen<FeedFragment>()
        main.overflow(R.id.favorites)
        val favourites = main.awaitScreen<FavoritesFragment>()
        // The favourites page first shown lists both, with the entry first; the second tab shows
        // links only, and the fourth entries only.
        expect(listOf("entry 2", "link 1")) { favourites.page() }
        favourites.tab(1).select()
        expect(listOf("link 1")) { favourites.page() }
        favourites.tab(3).select()
        expect(listOf("entry 2")) { favourites.page() }
        favourites.tab(1).select()
        expect(listOf("link 1")) { favourites.page() }
        // Link 1 is opened from the links tab and unfavourited; back on favourites, the page shown
        // is empty.
        favourites.page()!!.requireView().requireViewById<RecyclerView>(R.id.list).row(0).performClick()
        main.awaitScreen<LinkDetailsFragment>()
        main.linkAction(R.string.action_unfavorite)
        waitUntil { !call("links/1")["data"].asJsonObject["favourite"].asBoolean }
        main.onBackPressedDispatcher.onBackPressed()
        expect(emptyList()) { main.awaitScreen<FavoritesFragment>().page() }
    }

    @Test
    fun favouriteCommentsShowInTheirTabs() {
        // A link comment and an entry comment are favourited on the server before launch.
        call("links/comments/3/favourite", method = "POST")
        call("entries/comments/2/favourite", method = "POST")
        val main = launch("anna")
        main.awaitScreen<FeedFragment>()
        main.overflow(R.id.favorites)
        val favourites = main.awaitScreen<FavoritesFragment>()
        // The page first shown lists both comments; the third tab shows link comments and the
        // fifth entry comments.
        expect(listOf("entry_comment 2", "link_comment 3")) { favourites.page() }
        favourites.tab(2).select()
        expect(listOf("link_comment 3")) { favourites.page() }
        favourites.tab(4).select()
        expect(listOf("entry_comment 2")) { favourites.page() }
    }

    @Test
    fun observedListsTheObservedUsersTagsAndDiscussionsAndALinksObservedDiscussionShowsThere() {
        val main = launch("anna")
        // Position 1 of the home feed is link 2, which is observed through its action sheet.
        main.openLink(1)
        main.linkAction(R.string.action_observe)
        waitUntil { call("links/2")["data"].asJsonObject["observed_discussion"].asBoolean }
        call("observed/users/darek", method = "POST")
        call("observed/tags/kawa", method = "POST")
        main.onBackPressedDispatcher.onBackPressed()
        main.awaitScreen<FeedFragment>()
        main.overflow(R.id.observed)
        val observed = main.awaitScreen<ObservedFragment>()
        // The page first shown lists darek's six links, each by darek.
        expect(listOf(23, 25, 5, 9, 13, 17).map { "link $it" }) { observed.page() }
        assertTrue(shown(observed.page())!!.all { it.author.username == "darek" })
        observed.tab(2).select()
        expect(listOf("entry 2")) { observed.page() }
        observed.tab(3).select()
        expect(listOf("link 2")) { observed.page() }
        // The third tab's link 2 carries a count of 22 new contents.
        assertEquals(listOf(22), shown(observed.page())!!.map { it.newContentCount })
        observed.tab(0).select()
        // The first tab must hold 8 items, the six links, the entry and link 2.
        waitUntil({ shown(observed.page())?.ids() }) { shown(observed.page())?.size == 8 }
        shadowOf(main).clickMenuItem(R.id.action_show_search)
        main.awaitScreen<SearchFragment>()
    }

    /** The drawer's list, opened with the top bar's navigation button. */
    private fun MainActivity.openDrawer(): RecyclerView {
        awaitScreen<FeedFragment>()
        val button = ArrayList<View>()
        // The navigation button is found by its content description, and single() requires exactly
        // one view to match it.
        requireViewById<Toolbar>(R.id.top_bar).findViewsWithText(button, getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        button.single().performClick()
        // Each poll moves the drawer on, so it can finish opening.
        waitUntil { drawerSettled(); drawer.isDrawerOpen(GravityCompat.START) }
        return requireViewById(R.id.recycler_view)
    }

    /** Moves the drawer on as drawing would, which Robolectric doesn't do. */
    private fun MainActivity.drawerSettled() = drawer.computeScroll()

    private val MainActivity.drawer: DrawerLayout
        get() = requireViewById(R.id.drawer_layout)

    /** Waits until the drawer's rows show [texts]; then taps the row [tap], or its edit button with [edit]. */
    private fun RecyclerView.expectRows(vararg texts: String, tap: String? = null, edit: Boolean = false) {
        // A row's text is its title child or, if it has none, the row itself when that is a
        // TextView; otherwise it reads "null".
        fun View.text() = ((findViewById<TextView>(R.id.title) ?: this as? TextView)?.text).toString()
        var shown = emptyList<String>()
        // shown is kept outside the poll, so the rows last read are the ones searched when a row
        // is tapped.
        waitUntil({ shown }) { shown = (0 until adapter!!.itemCount).map { row(it).text() }; shown == texts.toList() }
        // With edit, the row's edit button is clicked instead of the row; a tap text missing from
        // the rows gives index -1.
        tap?.let { row(shown.indexOf(it)) }?.let { if (edit) it.requireViewById(R.id.edit) else it }?.performClick()
    }

    /** The ids of the links of the home feed titled [title], once it shows. */
    private fun MainActivity.feedTitled(title: String): List<Int> {
        // The home feed's title changes to the chosen category or bucket; only then are its links
        // read.
        waitUntil { (screen as? FeedFragment)?.view?.findViewById<TextView>(R.id.title)?.text?.toString() == title }
        return feedLinks()
    }

    @Test
    fun theDrawerListsTheCategoriesAndTheSignedInUsersBucketsUntilASignOutAndASectionStaysFolded() {
        // Signed out, the drawer lists the categories; tapping Kategorie folds that section.
        launch().openDrawer().expectRows("Strona główna", "Kategorie", "nauka", "sport", "kultura", tap = "Kategorie")
        call("buckets", method = "POST", body = """{"data": {"title": "Przyroda", "query": "#przyroda"}}""")
        val drawer = launch("anna").openDrawer()
        // Signed in, the folded section stays folded and the user's buckets are listed; the folded
        // state is kept in RemoteSettingsPrefs.
        drawer.expectRows("Strona główna", "Kategorie", "Moje kanały", "Przyroda")
        assertFalse(RemoteSettingsPrefs.lastShowDrawerCategory)
        // Signing out through the SettingsRepository that Koin provides removes the bucket section
        // from the open drawer.
        runBlocking { GlobalContext.get().get<SettingsRepository>().logout() }
        drawer.expectRows("Strona główna", "Kategorie")
    }

    @Test
    fun aDrawerThatFailedToLoadShowsARetryRowThatLoadsItAgain() {
        val port = server.port()
        // With the server stopped, the drawer shows a retry row below the home row.
        server.stop()
        val drawer = launch("anna").openDrawer()
        val retry = drawer.context.getString(R.string.drawer_retry)
        drawer.expectRows("Strona główna", retry)
        // The new server is started on the same port, so the app reaches it without new settings.
        server = StubServer.start(port)
        // The new server signs with keys of its own.
        AppPrefs.appToken = token("app")
        AppPrefs.userToken = token("anna")
        // Tapping retry loads the drawer again, now with the categories and an empty bucket
        // section.
        drawer.expectRows("Strona główna", retry, tap = retry)
        drawer.expectRows("Strona główna", "Kategorie", "nauka", "sport", "kultura", "Moje kanały")
    }

    @Test
    fun aCategoryOrABucketChosenInTheDrawerShowsTheHomeFeedWithItAndHomeGoesBack() {
        call("buckets", method = "POST", body = """{"data": {"title": "Przyroda", "query": "#przyroda"}}""")
        val main = launch("anna")
        main.openDrawer().expectRows("Strona główna", "Kategorie", "nauka", "sport", "kultura", "Moje kanały", "Przyroda", tap = "sport")
        // Choosing the sport category shows its four links, closes the drawer and sets the
        // category.
        assertEquals(listOf(2, 5, 9, 15), main.feedTitled("sport"))
        waitUntil { main.drawerSettled(); !main.drawer.isDrawerOpen(GravityCompat.START) }
        assertEquals("sport", main.category!!.name)
        main.openDrawer().expectRows("Strona główna", "Kategorie", "nauka", "sport", "kultura", "Moje kanały", "Przyroda", tap = "Przyroda")
        // Choosing a bucket shows its links and clears the category.
        assertEquals(listOf(4, 8, 10), main.feedTitled("Przyroda"))
        assertEquals("Przyroda" to null, main.selectedBucket!!.name to main.category)
        main.openDrawer().expectRows("Strona główna", "Kategorie", "nauka", "sport", "kultura", "Moje kanały", "Przyroda", tap = "Strona główna")
        // The home row goes back to a full page of 10 and clears the bucket.
        assertEquals(10, main.feedTitled("Strona główna").size)
        assertEquals(null, main.selectedBucket)
    }

    @Test
    fun aBucketEditedFromTheDrawerIsChangedAndDeletedOnTheServerAndTheDrawerFollows() {
        call("buckets", method = "POST", body = """{"data": {"title": "Nauka", "query": "nauka @darek"}}""")
        val main = launch("anna")
        val rows = arrayOf("Strona główna", "Kategorie", "nauka", "sport", "kultura", "Moje kanały")
        // The bucket row's edit button opens the editor with the bucket's name.
        main.openDrawer().expectRows(*rows, "Nauka", tap = "Nauka", edit = true)
        val editor = main.awaitScreen<BucketEditorFragment>()
        assertEquals("Nauka", editor.requireView().requireViewById<TextView>(R.id.name_input).text.toString())
        editor.requireView().requireViewById<TextView>(R.id.name_input).text = "Nauka i Darek"
        editor.requireView().requireViewById<View>(R.id.save_button).performClick()
        // Saving the new name shows the home feed with it; the drawer then lists the bucket under
        // that name, and the server keeps only the new one.
        main.feedTitled("Nauka i Darek")
        main.openDrawer().expectRows(*rows, "Nauka i Darek", tap = "Nauka i Darek", edit = true)
        assertEquals(setOf("Nauka i Darek"), server.area(FindApi::class.java).buckets("anna").keys)
        // Deleting removes the bucket from the drawer and from the server.
        main.awaitScreen<BucketEditorFragment>().requireView().requireViewById<View>(R.id.delete_button).performClick()
        main.openDrawer().expectRows(*rows)
        assertEquals(emptySet<String>(), server.area(FindApi::class.java).buckets("anna").keys)
    }

    @Test
    fun theProfilesAddBucketButtonOpensTheEditorWithItsUser() {
        val main = launch("anna")
        main.awaitScreen<FeedFragment>()
        openProfile("darek", main.navController)
        val profile = main.awaitScreen<ProfileFragment>()
        waitUntil { profile.binding.profileUsername.text == "darek" }
        // The button takes no tap in the first half second after the device's start (its clock's zero).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The profile's button opens the editor with the user as its strings.
        profile.binding.addBucketButton.performClick()
        val editor = main.awaitScreen<BucketEditorFragment>()
        assertEquals("@darek", editor.requireView().requireViewById<TextView>(R.id.strings_input).text.toString())
        editor.requireView().requireViewById<TextView>(R.id.name_input).text = "Darek"
        editor.requireView().requireViewById<View>(R.id.save_button).performClick()
        assertEquals(listOf(5, 9, 13, 17), main.feedTitled("Darek"))
        // The saved bucket stores darek under users, and the feed shows his links.
        assertEquals("[\"darek\"]", server.area(FindApi::class.java).buckets("anna")["Darek"]!!["users"].toString())
    }
}
