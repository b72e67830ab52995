/*
 * Drives the link details screen end to end under Robolectric and checks each result both in the
 * views and on the test server. Each test starts the app with `launch`, optionally as a named
 * user, and reaches the screen by tapping the feed, through a web address, or through a push
 * intent. The private extensions on `MainActivity` and `LinkDetailsFragment` locate headers, tabs,
 * list rows and the action sheet. Server state is read back with `call`, whose JSON answers carry
 * a `data` member. Because loading is asynchronous, every step that depends on the UI or the
 * server waits with `waitUntil` before asserting or tapping.
 */
package pl.taldedor.droid

import adapter.CompositeAdapter
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.core.view.isVisible
import pl.taldedor.droid.ui.view.ExpandableTextView
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.Related
import pl.taldedor.droid.data.network.model.Upvote
import pl.taldedor.droid.data.persistence.CommentsPrefs
import pl.taldedor.droid.ui.AuthActivity
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.dialog.actions.ActionsDialog
import pl.taldedor.droid.ui.dialog.actions.model.ActionItem
import pl.taldedor.droid.ui.link.LinkDetailsFragment
import pl.taldedor.droid.ui.link.comments.CommentsSort
import server.ProfileApi

/**
 * Extends `AppTest`, which supplies `launch`, `call`, `push`, `waitUntil`, `signInThrough`, `app`
 * and `server` as used below.
 */
@RunWith(RobolectricTestRunner::class)
class LinkTest : AppTest() {

    /**
     * Is null whenever the activity's current screen is anything other than link details, so it
     * can be polled safely while the screen is still loading.
     */
    private val MainActivity.details: LinkDetailsFragment?
        get() = screen as? LinkDetailsFragment

    /**
     * Needs the details screen to be showing: the `!!` and `requireViewById` throw instead of
     * returning null.
     */
    private fun MainActivity.header(id: Int): View = details!!.requireView().requireViewById(id)

    /**
     * Only for views that are `TextView`s; any other view fails the cast.
     */
    private fun MainActivity.text(id: Int): String = (header(id) as TextView).text.toString()

    /** Opens the first link of the home feed as the user does, with a tap on it. */
    private fun MainActivity.openLink(): LinkDetailsFragment {
        // Throws if no screen is showing, so the home feed must already be the current screen.
        val feed = screen!!.requireView().requireViewById<RecyclerView>(R.id.feed_recycler_view)
        // Row 0 has no view holder until the adapter holds items, and without this wait
        // `findViewHolderForAdapterPosition` would return null.
        waitUntil { (feed.adapter?.itemCount ?: 0) > 0 }
        feed.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A non-empty title is the sign that the link has loaded; tests rely on this before
        // reading any header.
        waitUntil { details?.view?.findViewById<TextView>(R.id.title)?.text?.isNotEmpty() == true }
        return details!!
    }

    /** The items of the list that the link's tab [tag] shows. */
    private fun LinkDetailsFragment.rows(tag: String, list: Int): List<Any> =
        (childFragmentManager.findFragmentByTag(tag)?.view?.findViewById<RecyclerView>(list)?.adapter as? CompositeAdapter)?.items.orEmpty()

    /**
     * Keeps only `Comment` items and drops any other kind of row the adapter holds, so positions
     * in this list may differ from adapter positions.
     */
    private fun LinkDetailsFragment.comments() = rows("comments", R.id.recycler_view).filterIsInstance<Comment>()

    /**
     * Returns the view of the row at adapter `position` in the list `list` of the child fragment
     * tagged `tag`.
     */
    private fun LinkDetailsFragment.row(tag: String, list: Int, position: Int): View {
        val recycler = childFragmentManager.findFragmentByTag(tag)!!.requireView().requireViewById<RecyclerView>(list)
        // The list is measured and laid out by hand at 1000 by 4000 pixels so that view holders
        // exist; a row lying beyond that height would have no holder and fail the `!!`.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 4000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Tabs are chosen by index; the tests use 1 for related links, 2 for up-votes and 3 for
     * down-votes.
     */
    private fun LinkDetailsFragment.selectTab(index: Int) =
        requireView().requireViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()

    /**
     * The action sheet is found by the `ActionsDialog.RESULT` tag in the details screen's parent
     * fragment manager, and is null while none is shown.
     */
    private fun MainActivity.sheet() = details?.parentFragmentManager?.findFragmentByTag(ActionsDialog.RESULT) as? ActionsDialog

    /**
     * Opens the toolbar action sheet and taps the row whose text equals the string resource
     * `label`.
     */
    private fun MainActivity.chooseAction(label: Int) {
        // Waits for any earlier sheet to go away, so the lookup below cannot match a sheet that is
        // still closing.
        waitUntil { sheet() == null }
        shadowOf(this).clickMenuItem(R.id.toolbar_actions)
        // The row is assigned inside the wait lambda and read only after the wait has passed, by
        // which point it is set.
        lateinit var row: View
        waitUntil {
            val dialog = details?.parentFragmentManager?.findFragmentByTag(ActionsDialog.RESULT) as? ActionsDialog
            val list = dialog?.view?.findViewById<android.view.ViewGroup>(R.id.actions_list)
            // Every child of the list is cast to `TextView`, so a row of any other type throws
            // here.
            list?.let { (0 until it.childCount).map(it::getChildAt) }?.firstOrNull { (it as TextView).text == getString(label) }
                ?.also { row = it } != null
        }
        row.performClick()
    }

    /**
     * Returns the labels of the toolbar action sheet in their order, then closes the sheet.
     */
    private fun MainActivity.actionLabels(): List<String> {
        waitUntil { sheet() == null }
        shadowOf(this).clickMenuItem(R.id.toolbar_actions)
        var labels = emptyList<String>()
        waitUntil {
            val dialog = details?.parentFragmentManager?.findFragmentByTag(ActionsDialog.RESULT) as? ActionsDialog
            val list = dialog?.view?.findViewById<android.view.ViewGroup>(R.id.actions_list)
            // Labels are read again on each check and stay empty until the sheet's list has
            // children.
            labels = list?.let { (0 until it.childCount).map { i -> (it.getChildAt(i) as TextView).text.toString() } }.orEmpty()
            labels.isNotEmpty()
        }
        (details!!.parentFragmentManager.findFragmentByTag(ActionsDialog.RESULT) as ActionsDialog).dismiss()
        return labels
    }

    @Test
    fun aTappedLinkShowsItsDetailsAndItsCommentsInTheChosenOrder() {
        val main = launch()
        val details = main.openLink()
        assertEquals("Nowy teleskop pokazał odległą galaktykę", main.text(R.id.title))
        assertEquals("Pierwsze zdjęcia z nowego instrumentu zachwyciły astronomów.", main.text(R.id.description))
        assertTrue((main.header(R.id.description) as TextView).textSize > 0)
        assertEquals("example.com", main.text(R.id.source))
        assertEquals("anna", main.text(R.id.author))
        // 154 is the link's up-vote count; the vote test expects 153 once bartek takes his vote
        // back.
        assertEquals("154", main.text(R.id.count_label))
        assertEquals("41", main.text(R.id.comments_count))
        // The tags header joins the tag names with two spaces.
        assertEquals("nauka  kosmos", main.text(R.id.tags))

        // Best first, each comment followed by its replies.
        waitUntil { details.comments().isNotEmpty() }
        // The default best sort puts comment 3 first; replies 1 and 2 follow as parent and child,
        // and comment 4 comes last.
        assertEquals(listOf(3, 1, 2, 4), details.comments().map { it.id })
        // This `tab_layout` is looked up inside the comments child fragment, not the screen's main
        // tab bar, which has the same id.
        val sorts = details.childFragmentManager.findFragmentByTag("comments")!!.requireView().requireViewById<TabLayout>(R.id.tab_layout)
        (0 until sorts.tabCount).map { sorts.getTabAt(it)!! }.single { it.tag == CommentsSort.NEWEST }.select()
        waitUntil({ details.comments().map { it.id } }) { details.comments().map { it.id } == listOf(4, 3, 1, 2) }
        // The chosen sort is also kept in `CommentsPrefs`.
        assertEquals(CommentsSort.NEWEST, CommentsPrefs.sortType)
    }

    @Test
    fun aLinksWebAddressOpensTheLinkScreenAndOtherAddressesStayTheBrowsers() {
        // Builds a browsable VIEW intent, which is the kind a browser resolves when it hands off a
        // web address.
        val view = { url: String -> Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE) }
        // An address outside `/link/` resolves to no activity of the app, so it stays with the
        // browser.
        assertTrue(app.packageManager.queryIntentActivities(view("https://www.links.example/strona/regulamin"), 0).isEmpty())
        val link = view("https://www.links.example/link/2")
        // Exactly one activity must claim the link address, and it must be `MainActivity`.
        val target = app.packageManager.queryIntentActivities(link, 0).single().activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
        val main = launch(intent = link.setClassName(target.packageName, target.name))
        // The expected title is taken from the server's record for link 2 rather than written in
        // the test.
        waitUntil { main.details?.view?.findViewById<TextView>(R.id.title)?.text == call("links/2")["data"].asJsonObject["title"].asString }
    }

    @Test
    fun aLinksWebAddressWithItsTitleAfterTheIdOpensThatLink() {
        // The slug after id 12 must not matter; the screen has to show the link that the server
        // returns for id 12.
        val main = launch(intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.links.example/link/12/recenzja-gry-planszowej-o-kolejach")).setClass(app, MainActivity::class.java))
        waitUntil { main.details?.view?.findViewById<TextView>(R.id.title)?.text == call("links/12")["data"].asJsonObject["title"].asString }
    }

    @Test
    fun aLinksAlertShowsWholeInItsHeaderWithItsTitleTextAndButtonText() {
        val main = launch(intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.links.example/link/6")).setClass(app, MainActivity::class.java))
        // Alerts are added as children of `R.id.alerts` only after the link loads.
        waitUntil { (main.details?.view?.findViewById<ViewGroup>(R.id.alerts)?.childCount ?: 0) > 0 }
        val alert = (main.header(R.id.alerts) as ViewGroup).getChildAt(0)
        val text = alert.requireViewById<ExpandableTextView>(R.id.alert_text)
        // Text and collapsed state are checked as one pair: the title and body are joined by a
        // newline, and `false` means the text is shown expanded.
        assertEquals("Uwaga moderatora\nOpis znaleziska poprawiony przez moderację" to false, text.text.toString() to text.isCollapsed)
        // A hidden button maps to null, which `toString` turns into "null", so the assertion
        // fails.
        assertEquals("Zobacz regulamin", alert.requireViewById<TextView>(R.id.alert_button).takeIf { it.isVisible }?.text.toString())
    }

    @Test
    fun votesOnTheLinkChangeItsCountOnTheServer() {
        // `launch` is given the user name "bartek".
        val main = launch("bartek")
        main.openLink()
        // bartek voted the link up already: a tap takes the vote back.
        main.header(R.id.diggbox).performClick()
        // The count falls from 154 to 153 once the up-vote is taken back.
        waitUntil { main.text(R.id.count_label) == "153" }
        // The same count must also be stored on the server.
        assertEquals(153, call("links/1")["data"].asJsonObject["votes"].asJsonObject["up"].asInt)

        main.chooseAction(R.string.action_downvote)
        // The link then has 4 down-votes on the server, and the header shows them as "-4".
        waitUntil { call("links/1")["data"].asJsonObject["votes"].asJsonObject["down"].asInt == 4 }
        waitUntil { main.text(R.id.votes_down) == "-4" }
        // Asked as bartek, the server reports his vote as -1, a down-vote.
        assertEquals(-1, call("links/1", "bartek")["data"].asJsonObject["voted"].asInt)
        // Once voted, the sheet offers no second down-vote.
        assertFalse(main.getString(R.string.action_downvote) in main.actionLabels())
    }

    @Test
    fun signedOutAVoteOrACommentOpensSignIn() {
        // Launched without a user name, which these checks treat as signed out.
        val main = launch()
        main.openLink()
        main.header(R.id.diggbox).performClick()
        // `nextStartedActivity` consumes the intent, so the read after the comment tap sees only
        // that tap's intent.
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The owner block control stays hidden while signed out.
        assertEquals(View.GONE, main.header(R.id.block_owner).visibility)
        shadowOf(main).clickMenuItem(R.id.add_comment)
        val signIn = shadowOf(app).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, signIn.component!!.className)
        // The vote tap was not sent: the server count is still 154.
        assertEquals(154, call("links/1")["data"].asJsonObject["votes"].asJsonObject["up"].asInt)
        // Signing in there brings the signed-in controls back to the link screen.
        signInThrough(signIn)
        // After sign-in through the started `AuthActivity` intent, the block control becomes
        // visible on the screen that is already open.
        waitUntil { main.header(R.id.block_owner).visibility == View.VISIBLE }
    }

    @Test
    fun theActionSheetsActionsDoTheirWork() {
        // Launched as anna, the author shown in the first test; the sheet here offers edit and
        // delete.
        val main = launch("anna")
        main.openLink()
        main.chooseAction(R.string.action_share)
        // `peek` only waits; the following `nextStartedActivity` then takes the chooser intent.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share intent inside the chooser carries the link's source address as its text.
        assertEquals("https://example.com/nauka/teleskop-galaktyka",
            (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))

        main.chooseAction(R.string.action_copy_source)
        waitUntil { (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip != null }
        assertEquals("https://example.com/nauka/teleskop-galaktyka",
            (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        main.chooseAction(R.string.action_favorite)
        waitUntil { call("links/1")["data"].asJsonObject["favourite"].asBoolean }
        main.chooseAction(R.string.action_observe)
        waitUntil { call("links/1")["data"].asJsonObject["observed_discussion"].asBoolean }
        // Waits for the view model as well, so the labels read next reflect the new favourite and
        // observe state.
        waitUntil { main.details!!.viewModel.link.value!!.observedDiscussion }
        val labels = main.actionLabels()
        assertTrue(main.getString(R.string.action_unfavorite) in labels)
        assertTrue(main.getString(R.string.action_stop_observing) in labels)
        assertFalse(main.getString(R.string.action_favorite) in labels)

        main.chooseAction(R.string.action_report)
        waitUntil { main.navController.currentDestination?.id == R.id.webView }
        // Report opens the in-app web view with the server's report address for link 1 as its
        // `url` argument.
        assertEquals(server.baseUrl() + "reports/links/1", main.navController.currentBackStackEntry!!.arguments!!.getString("url"))
        // Popping back returns to the details screen before the next sheet action.
        main.navController.popBackStack()

        main.chooseAction(R.string.action_edit)
        waitUntil { main.navController.currentDestination?.id == R.id.linkForm }
        main.navController.popBackStack()

        main.chooseAction(R.string.action_delete)
        // After deletion the server answers link 1 with an error, and the screen switches to its
        // error state.
        waitUntil { call("links/1").has("error") }
        waitUntil { main.header(R.id.error_text).visibility == View.VISIBLE }
    }

    @Test
    fun backFromTheReportPageShowsTheLinkAsBefore() {
        val main = launch("bartek")
        main.openLink()
        main.chooseAction(R.string.action_report)
        waitUntil { main.navController.currentDestination?.id == R.id.webView }
        // Goes back from the report page through the system back dispatcher rather than the nav
        // controller.
        main.onBackPressedDispatcher.onBackPressed()
        waitUntil { main.details?.view != null }
        // A working vote after returning shows that the recreated header still has its click
        // handling.
        main.header(R.id.diggbox).performClick()
        waitUntil { main.text(R.id.count_label) == "153" }
    }

    @Test
    fun aCommentIsWrittenEditedAndVotedAndAnEmptyOneIsRefused() {
        val main = launch("anna")
        val details = main.openLink()
        waitUntil { details.comments().isNotEmpty() }
        val input = details.requireView().requireViewById<TextView>(R.id.comment_input)
        val send = details.requireView().requireViewById<View>(R.id.send_button)

        // The add-comment menu item prepares the input; sending it while empty must be refused
        // with a toast.
        shadowOf(main).clickMenuItem(R.id.add_comment)
        send.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Komentarz nie może być pusty" }

        input.text = "Świetne znalezisko"
        send.performClick()
        waitUntil { details.comments().any { it.content == "Świetne znalezisko" } }
        // With the newest sort, the server lists the new comment first.
        val written = call("links/1/comments?sort=newest")["data"].asJsonArray[0].asJsonObject
        assertEquals("Świetne znalezisko", written["content"].asString)
        assertEquals("anna", written["author"].asJsonObject["username"].asString)
        // The input is cleared after a successful send.
        assertEquals("", input.text.toString())

        val position = details.comments().indexOfFirst { it.content == "Świetne znalezisko" }
        // The comment's edit button loads its current text into the same input.
        details.row("comments", R.id.recycler_view, position).requireViewById<View>(R.id.edit).performClick()
        waitUntil { input.text.toString() == "Świetne znalezisko" }
        input.text = "Świetne znalezisko, dzięki"
        send.performClick()
        waitUntil { details.comments().any { it.content == "Świetne znalezisko, dzięki" } }
        // The edit is checked by looking up the comment's own id on the server.
        assertEquals("Świetne znalezisko, dzięki", call("links/comments/${written["id"].asInt}")["data"].asJsonObject["content"].asString)

        // A reply to comment 3 follows it.
        details.row("comments", R.id.recycler_view, details.comments().indexOfFirst { it.id == 3 }).requireViewById<View>(R.id.reply).performClick()
        input.text = "Też czekam"
        send.performClick()
        waitUntil { details.comments().any { it.content == "Też czekam" } }
        val third = details.comments().indexOfFirst { it.id == 3 }
        // The reply is placed directly after its parent and carries `parentId` 3.
        assertEquals("Też czekam", details.comments()[third + 1].content)
        assertEquals(3, details.comments()[third + 1].parentId)

        // Comment 4 (1 up, 2 down) voted up.
        val fourth = details.comments().indexOfFirst { it.id == 4 }
        // Comment 4 starts with 1 up-vote, so a vote makes it 2, both in the list and on the
        // server.
        details.row("comments", R.id.recycler_view, fourth).requireViewById<View>(R.id.vote_up).performClick()
        waitUntil { details.comments().single { it.id == 4 }.votes.up == 2 }
        assertEquals(2, call("links/comments/4")["data"].asJsonObject["votes"].asJsonObject["up"].asInt)
    }

    /** Opens the action sheet of comment [id] and chooses [action], after checking that it offers [expected] if given. */
    private fun MainActivity.commentAction(id: Int, action: ActionItem, expected: List<ActionItem>? = null) {
        // Like `chooseAction`, it waits for any earlier sheet to close so that `sheet()` finds the
        // new one.
        waitUntil { sheet() == null }
        details!!.run { row("comments", R.id.recycler_view, comments().indexOfFirst { it.id == id }) }.requireViewById<View>(R.id.actions).performClick()
        waitUntil { sheet()?.view != null }
        val list = sheet()!!.requireView().requireViewById<android.view.ViewGroup>(R.id.actions_list)
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        // When given, the rows must match the expected actions' labels exactly, in that order.
        expected?.let { assertEquals(it.map { a -> getString(ActionsDialog.label(a)) }, rows.map { r -> r.text.toString() }) }
        // Taps the one row whose text is the label of `action`.
        rows.single { it.text == getString(ActionsDialog.label(action)) }.performClick()
    }

    @Test
    fun aCommentsActionsFavouriteAndDeleteItOnTheServer() {
        val main = launch("anna")
        val details = main.openLink()
        waitUntil { details.comments().isNotEmpty() }
        // Anna's sheet for comment 2 offers these eight actions, edit and delete included.
        main.commentAction(2, ActionItem.FAVORITE, listOf(ActionItem.QUOTE, ActionItem.COPY_CONTENT, ActionItem.COPY_SOURCE_COMMENT,
            ActionItem.UPVOTERS, ActionItem.FAVORITE, ActionItem.REPORT, ActionItem.EDIT, ActionItem.DELETE))
        waitUntil { details.comments().single { it.id == 2 }.favourite }
        // Anna's comment favourites on the server then hold comment 2 and nothing else.
        assertEquals(2, call("favourites?type=link_comment")["data"].asJsonArray.single().asJsonObject["id"].asInt)

        main.commentAction(2, ActionItem.DELETE)
        waitUntil { details.comments().none { it.id == 2 } }
        // The server nests comments under each thread's `comments.items`, so every thread is
        // flattened before checking that id 2 is gone.
        assertTrue(call("links/1/comments")["data"].asJsonArray.flatMap { it.asJsonObject["comments"].asJsonObject["items"].asJsonArray }.none { it.asJsonObject["id"].asInt == 2 })
    }

    @Test
    fun theLinksOwnerIsBlockedOnTheServer() {
        val main = launch("bartek")
        main.openLink()
        main.header(R.id.block_owner).performClick()
        // Blocking adds the link's owner, anna, to bartek's blacklist of users on the server.
        waitUntil { "anna" in server.area(ProfileApi::class.java).blacklist("bartek", "users") }
    }

    @Test
    fun aCommentsThreadShowsItAndAllItsReplies() {
        val main = launch()
        val details = main.openLink()
        waitUntil { details.comments().isNotEmpty() }
        // Tapping the replies control of comment 1 opens its thread in the `comments_thread` child
        // fragment.
        details.row("comments", R.id.recycler_view, details.comments().indexOfFirst { it.id == 1 })
            .requireViewById<View>(R.id.replies).performClick()
        waitUntil { details.rows("comments_thread", R.id.comments_thread_recycler).size == 2 }
        // The thread shows comment 1 followed by its reply, comment 2.
        assertEquals(listOf(1, 2), details.rows("comments_thread", R.id.comments_thread_recycler).map { (it as Comment).id })
        details.childFragmentManager.findFragmentByTag("comments_thread")!!.requireView().requireViewById<View>(R.id.thread_button).performClick()
        // After the thread button is tapped, the thread list holds a single row.
        waitUntil { details.rows("comments_thread", R.id.comments_thread_recycler).size == 1 }
    }

    @Test
    fun theVoterTabsListWhoVoted() {
        val main = launch()
        val details = main.openLink()
        details.selectTab(2)
        // Up-votes and down-votes use the same list id and are told apart only by their fragment
        // tags.
        waitUntil { details.rows("votesup", R.id.upvotes_recycler).isNotEmpty() }
        assertEquals(listOf("bartek", "celina"), details.rows("votesup", R.id.upvotes_recycler).map { (it as Upvote).user.username })
        details.selectTab(3)
        waitUntil { details.rows("votesdown", R.id.upvotes_recycler).isNotEmpty() }
        assertEquals(listOf("darek"), details.rows("votesdown", R.id.upvotes_recycler).map { (it as Upvote).user.username })
    }

    @Test
    fun theRelatedTabListsRelatedLinksAndVotesOnThem() {
        val main = launch("anna")
        val details = main.openLink()
        details.selectTab(1)
        waitUntil { details.rows("related", R.id.related_recycler).isNotEmpty() }
        assertEquals(listOf("Jak działa teleskop kosmiczny", "Galaktyki w liczbach"),
            details.rows("related", R.id.related_recycler).map { (it as Related).title })
        // Voting up the first related link raises its count from 12 to 13, both in the list and on
        // the server.
        details.row("related", R.id.related_recycler, 0).requireViewById<View>(R.id.vote_up).performClick()
        waitUntil { (details.rows("related", R.id.related_recycler)[0] as Related).votes.up == 13 }
        assertEquals(13, call("links/1/related")["data"].asJsonArray[0].asJsonObject["votes"].asJsonObject["up"].asInt)
    }

    @Test
    fun aPushForACommentOpensItsLinkAtTheComment() {
        // The push names comment 2 as its resource and link 1 as that comment's parent.
        val intent = push("resource_type" to "link_comment", "resource_id" to "2", "resource_parent_id" to "1", "title" to "Nowy komentarz")
        val main = launch(intent = intent)
        // The details screen first loads the parent link, then opens the comment's thread.
        waitUntil { main.details?.view?.findViewById<TextView>(R.id.title)?.text == "Nowy teleskop pokazał odległą galaktykę" }
        val details = main.details!!
        waitUntil { details.rows("comments_thread", R.id.comments_thread_recycler).size == 2 }
        assertEquals(listOf(1, 2), details.rows("comments_thread", R.id.comments_thread_recycler).map { (it as Comment).id })
    }

    @Test
    fun aLinkTheServerDoesntKnowShowsTheErrorState() {
        // The server does not know link 999.
        val main = launch(intent = push("resource_type" to "link", "resource_id" to "999"))
        waitUntil { main.details?.view?.findViewById<View>(R.id.error_text)?.visibility == View.VISIBLE }
        // Besides the error text, the content area must be hidden.
        assertEquals(View.GONE, main.header(R.id.content).visibility)
    }
}
