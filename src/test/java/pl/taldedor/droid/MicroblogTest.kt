/*
 * Robolectric tests of the microblog. They cover the entry list by sort type with paging and a
 * remembered tab, the error row and retry, votes on entries, comments and surveys, entry details,
 * the actions sheet, and writing entries with photos and surveys. Helpers open screens the way a
 * user does and read adapters' currentList, while call() reads the server's JSON back so each UI
 * change can be checked against the server. Later steps in a test depend on server state changed
 * by earlier steps, such as a vote, favourite or new entry, so the order of steps matters.
 */
package pl.taldedor.droid

import adapter.ItemAdapter
import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import attachment.SurveyAttachmentSource
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.shadows.ShadowDialog
import pl.taldedor.droid.ui.dialog.actions.ActionsDialog
import pl.taldedor.droid.ui.dialog.actions.model.ActionItem
import pl.taldedor.droid.ui.editor.EditorFragment
import pl.taldedor.droid.ui.editor.model.SurveyAttachmentItem
import pl.taldedor.droid.ui.microblog.create.entry.EntryFormFragment
import pl.taldedor.droid.ui.microblog.create.survey.CreateSurveyFragment
import adapters.EntryListAdapter
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ViewAnimator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.taldedor.droid.ui.AuthActivity
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.Entry
import pl.taldedor.droid.data.persistence.EntriesPrefs
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.microblog.EntriesType
import pl.taldedor.droid.ui.microblog.entry.EntryDetailsFragment
import pl.taldedor.droid.ui.microblog.list.MicroblogFragment
import server.EntryApi

@RunWith(RobolectricTestRunner::class)
class MicroblogTest : AppTest() {

    /**
     * Reads entry id from the server as the given user and returns its data object. The user
     * matters for per-user fields such as favourite or voted.
     */
    private fun entry(id: Int, user: String = "anna") = call("entries/$id", user)["data"].asJsonObject

    private fun MainActivity.openMicroblog(): MicroblogFragment {
        waitUntil { screen != null }
        bottomNavigation.selectedItemId = R.id.microblog
        // The screen may still be the previous fragment after the bottom bar switch, so the wait
        // uses a safe cast and ends only once entries have loaded.
        waitUntil { (screen as? MicroblogFragment)?.entries()?.isNotEmpty() == true }
        return screen as MicroblogFragment
    }

    private val MicroblogFragment.list: RecyclerView
        get() = requireView().requireViewById(R.id.recycler_view)

    private fun MicroblogFragment.entries() = (list.adapter as EntryListAdapter).currentList.filterIsInstance<Entry>()

    /**
     * A tab is matched by its tag equal to the EntriesType. single throws if no tab, or more than
     * one, has that tag.
     */
    private fun MicroblogFragment.tab(type: EntriesType) =
        requireView().requireViewById<TabLayout>(R.id.tab_layout).run { (0 until tabCount).map { getTabAt(it)!! }.single { it.tag == type } }

    /**
     * Only Entry items are counted, so other kinds of rows in the list never shift these ids.
     */
    private fun ids(fragment: MicroblogFragment) = fragment.entries().map { it.id }

    private fun MicroblogFragment.pullToRefresh() {
        val swipe = requireView().requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // The refresh listener sits in SwipeRefreshLayout's private mListener field. Reading it by
        // reflection calls the fragment's refresh directly, without a swipe gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun theMicroblogListsTheServersEntriesInTheChosenTypePageByPage() {
        val blog = launch("anna").openMicroblog()
        // Each tab reorders the same server entries: NEWEST gives 2,1,3, ACTIVE gives 1,2,3,
        // HOT_24H gives 3,1,2, and HOT_2H holds only 1 and 2.
        assertEquals(listOf(2, 1, 3), ids(blog))
        blog.tab(EntriesType.ACTIVE).select()
        waitUntil({ ids(blog) }) { ids(blog) == listOf(1, 2, 3) }
        blog.tab(EntriesType.HOT_24H).select()
        waitUntil({ ids(blog) }) { ids(blog) == listOf(3, 1, 2) }
        blog.tab(EntriesType.HOT_2H).select()
        waitUntil({ ids(blog) }) { ids(blog) == listOf(1, 2) }
        // The chosen type is kept in EntriesPrefs, so the second launch opens on HOT_2H with the
        // same two entries.
        assertEquals(EntriesType.HOT_2H, EntriesPrefs.entriesType)

        val again = launch("anna").openMicroblog()
        assertEquals(listOf(1, 2), ids(again))
        assertTrue(again.tab(EntriesType.HOT_2H).isSelected)
        again.tab(EntriesType.NEWEST).select()
        // Eleven new entries named Wpis 0 to Wpis 10 are posted. After a refresh the first page
        // holds 10 of them, newest first (Wpis 10). Scrolling far loads the next page: 1 new entry
        // plus the 3 old ones makes 14, ending in 2,1,3.
        repeat(11) { call("entries", "bartek", "POST", """{"data": {"content": "Wpis $it #seria", "adult": false}}""") }
        again.pullToRefresh()
        waitUntil({ again.entries().map { it.content } }) { again.entries().size == 10 && again.entries()[0].content == "Wpis 10 #seria" }
        again.list.scrollBy(0, 100_000)
        waitUntil { again.entries().size == 14 }
        assertEquals(listOf(2, 1, 3), ids(again).takeLast(3))
    }

    @Test
    fun aServerErrorShowsTheErrorRowAndVotesChangeTheCounts() {
        // While the entry area fails, the list shows a single error row with feed_error. Once
        // failing is turned off, tapping that row reloads the list, which then holds the 3
        // entries.
        server.area(EntryApi::class.java).fail(true)
        val main = launch("anna")
        main.bottomNavigation.selectedItemId = R.id.microblog
        waitUntil { (main.screen as? MicroblogFragment)?.list?.adapter?.itemCount == 1 }
        val blog = main.screen as MicroblogFragment
        assertEquals(main.getString(R.string.feed_error), (blog.list.row(0) as TextView).text)
        server.area(EntryApi::class.java).fail(false)
        blog.list.row(0).performClick()
        waitUntil { blog.entries().size == 3 }

        // Entry 2 has no votes; anna votes it up, then takes the vote back.
        blog.list.row(0).requireViewById<View>(R.id.vote_up).performClick()
        // The count is checked both in the adapter's Entry and on the server.
        waitUntil { blog.entries()[0].votes.up == 1 }
        assertEquals(1, entry(2)["votes"].asJsonObject["up"].asInt)
        // A second tap on the same vote_up takes the vote back, returning both counts to 0.
        blog.list.row(0).requireViewById<View>(R.id.vote_up).performClick()
        waitUntil { blog.entries()[0].votes.up == 0 }
        assertEquals(0, entry(2)["votes"].asJsonObject["up"].asInt)
    }

    @Test
    fun signedOutAVoteOpensSignInAndChangesNothing() {
        // Signed out, a vote starts AuthActivity instead, and the server's count stays at 0.
        val blog = launch().openMicroblog()
        blog.list.row(0).requireViewById<View>(R.id.vote_up).performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(0, entry(2)["votes"].asJsonObject["up"].asInt)
    }

    @Test
    fun aVoteInAnEntrysSurveyCountsOnTheServer() {
        val blog = launch("bartek").openMicroblog()
        // Row 0 is entry 2, whose survey offers two answers. Voting the second one makes count 2,
        // one vote per answer, and voted is 1 on answer index 1 when read as the voter.
        val answers = blog.list.row(0).requireViewById<ViewGroup>(R.id.answers_layout)
        assertEquals(listOf("Czarna", "Z mlekiem"), (0 until answers.childCount).map { answers.getChildAt(it).requireViewById<TextView>(R.id.label).text })
        answers.getChildAt(1).performClick()
        waitUntil { blog.entries()[0].media.survey!!.count == 2 }
        val survey = entry(2, "bartek")["media"].asJsonObject["survey"].asJsonObject
        assertEquals(listOf(1, 1), survey["answers"].asJsonArray.map { it.asJsonObject["count"].asInt })
        assertEquals(1, survey["answers"].asJsonArray[1].asJsonObject["voted"].asInt)
        // A second vote is refused, and the server's word reaches the main screen.
        val snackbars = blog.requireActivity().snackbars()
        blog.list.row(0).requireViewById<ViewGroup>(R.id.answers_layout).getChildAt(0).performClick()
        waitUntil { "Już głosowano w tej ankiecie" in snackbars }
        // The refused vote leaves the server's survey count at 2.
        assertEquals(2, entry(2)["media"].asJsonObject["survey"].asJsonObject["count"].asInt)
    }

    private val MainActivity.details: EntryDetailsFragment?
        get() = screen as? EntryDetailsFragment

    private fun EntryDetailsFragment.list() = requireView().requireViewById<RecyclerView>(R.id.items_list)

    private fun EntryDetailsFragment.items() = (list().adapter as ItemAdapter).currentList

    private fun EntryDetailsFragment.comments() = items().filterIsInstance<Comment>()

    private fun EntryDetailsFragment.input() = requireView().requireViewById<TextView>(R.id.comment_input)

    private fun EntryDetailsFragment.send() = requireView().requireViewById<View>(R.id.send_button).performClick()

    /** Opens the microblog's entry [id] as the user does, with a tap on it. */
    private fun MainActivity.openEntry(id: Int): EntryDetailsFragment {
        val blog = openMicroblog()
        blog.list.row(blog.entries().indexOfFirst { it.id == id }).performClick()
        // The wait ends only when the list holds the entry plus as many comments as the server's
        // count, so every comment has loaded before the fragment is returned.
        waitUntil { details?.items()?.size == 1 + entry(id)["comments"].asJsonObject["count"].asInt }
        return details!!
    }

    @Test
    fun aTappedEntryOpensWithItsCommentsAndItsVotesCount() {
        val main = launch("darek")
        val details = main.openEntry(1)
        assertEquals("Dzień dobry #mikroblog! Kto dziś biega?", (details.items()[0] as Entry).content)
        assertEquals(listOf("Ja! Pięć kilometrów.", "Dziś odpoczywam."), details.comments().map { it.content })
        assertEquals("Dzień dobry #mikroblog! Kto dziś biega?", details.list().row(0).requireViewById<TextView>(R.id.content_text).text.toString())

        details.list().row(0).requireViewById<View>(R.id.vote_up).performClick()
        // Entry 1 goes from 2 to 3 up votes. Row 1 is the first comment, which goes from 0 to 1.
        waitUntil { (details.items()[0] as Entry).votes.up == 3 }
        assertEquals(3, entry(1)["votes"].asJsonObject["up"].asInt)
        details.list().row(1).requireViewById<View>(R.id.vote_up).performClick()
        waitUntil { details.comments()[0].votes.up == 1 }
        assertEquals(1, call("entries/1/comments")["data"].asJsonArray[0].asJsonObject["votes"].asJsonObject["up"].asInt)
    }

    @Test
    fun aPushForAnEntryOpensIt() {
        // A push whose resource_type is entry opens the details of its resource_id without any
        // tap.
        val main = launch("anna", push("resource_type" to "entry", "resource_id" to "2", "title" to "Nowy wpis"))
        waitUntil { main.details?.items()?.isNotEmpty() == true }
        assertEquals(2, (main.details!!.items()[0] as Entry).id)
    }

    @Test
    fun anUnknownEntryShowsTheErrorState() {
        val unknown = launch("anna", push("resource_type" to "entry", "resource_id" to "99", "title" to "Nowy wpis"))
        // Child 1 of layout_flipper is the error state, shown with the server's message for entry
        // 99.
        waitUntil({ unknown.screen }) { unknown.details?.view?.findViewById<ViewAnimator>(R.id.layout_flipper)?.displayedChild == 1 }
        assertEquals("Nie ma takiego wpisu", unknown.details!!.requireView().requireViewById<TextView>(R.id.error_view).text)
    }

    @Test
    fun aCommentIsWrittenInReplyAndAnEmptyOneIsRefused() {
        val main = launch("darek")
        val details = main.openEntry(1)
        // Sending an empty input is refused with a toast and no request.
        details.send()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Komentarz nie może być pusty" }

        // Reply on the first comment fills the input with a mention of that comment's author. The
        // appended text is then sent as the third comment, and the input clears afterwards.
        details.list().row(1).requireViewById<View>(R.id.reply).performClick()
        waitUntil { details.input().text.toString() == "@bartek " }
        details.input().append("ja też biegam")
        details.send()
        waitUntil { details.comments().size == 3 }
        assertEquals("@bartek ja też biegam", details.comments()[2].content)
        assertEquals("darek", call("entries/1/comments")["data"].asJsonArray[2].asJsonObject["author"].asJsonObject["username"].asString)
        waitUntil { details.input().text.isEmpty() }
    }

    /** The action sheet of the entry or of the comment in [row], from which [choose] chooses. */
    private fun EntryDetailsFragment.sheet(row: Int = 0): ActionsDialog {
        // The wait for the previous sheet to go first keeps findFragmentByTag from returning an
        // old dialog, and the second wait makes sure the new one has a view to read.
        waitUntil { parentFragmentManager.findFragmentByTag(ActionsDialog.RESULT) == null }
        list().row(row).requireViewById<View>(R.id.actions).performClick()
        waitUntil { (parentFragmentManager.findFragmentByTag(ActionsDialog.RESULT) as? ActionsDialog)?.view != null }
        return parentFragmentManager.findFragmentByTag(ActionsDialog.RESULT) as ActionsDialog
    }

    private fun ActionsDialog.labels(): List<String> =
        requireView().requireViewById<ViewGroup>(R.id.actions_list).run { (0 until childCount).map { (getChildAt(it) as TextView).text.toString() } }

    /**
     * An action is chosen by its visible label, and single throws unless exactly one row shows it.
     */
    private fun EntryDetailsFragment.choose(action: ActionItem, row: Int = 0) {
        val sheet = sheet(row)
        val list = sheet.requireView().requireViewById<ViewGroup>(R.id.actions_list)
        (0 until list.childCount).map(list::getChildAt).single { (it as TextView).text == getString(ActionsDialog.label(action)) }.performClick()
    }

    /**
     * Returns the text of the first clip item, or null when the clipboard is empty.
     */
    private val clipboard get() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text

    @Test
    fun theEntrysActionsDoTheirWork() {
        val main = launch("darek")
        val details = main.openEntry(1)
        val sheet = details.sheet()
        // Viewing another user's entry, the sheet offers six actions with no EDIT or DELETE.
        assertEquals(listOf(ActionItem.QUOTE, ActionItem.COPY_CONTENT, ActionItem.COPY_SOURCE_ENTRY, ActionItem.UPVOTERS, ActionItem.FAVORITE, ActionItem.REPORT)
            .map { main.getString(ActionsDialog.label(it)) }, sheet.labels())
        sheet.dismiss()

        details.choose(ActionItem.QUOTE)
        waitUntil { details.input().text.toString() == "@anna\n>Dzień dobry #mikroblog! Kto dziś biega?\n" }
        details.choose(ActionItem.COPY_CONTENT)
        waitUntil { clipboard == "Dzień dobry #mikroblog! Kto dziś biega?" }
        details.choose(ActionItem.COPY_SOURCE_ENTRY)
        // COPY_SOURCE_ENTRY copies the entry's address on the server, not its content.
        waitUntil { clipboard == server.baseUrl() + "entries/1" }
        details.choose(ActionItem.UPVOTERS)
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val voters = (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter
        assertEquals(listOf("bartek", "celina"), (0 until voters.count).map { voters.getItem(it) })
        ShadowDialog.getLatestDialog().dismiss()

        details.choose(ActionItem.FAVORITE)
        waitUntil { entry(1, "darek")["favourite"].asBoolean }
        // The sheet is reopened and dismissed on each try until FAVORITE has turned into
        // UNFAVORITE.
        waitUntil { main.getString(ActionsDialog.label(ActionItem.UNFAVORITE)) in details.sheet().also { it.dismiss() }.labels() }
        details.choose(ActionItem.UNFAVORITE)
        waitUntil { !entry(1, "darek")["favourite"].asBoolean }

        details.choose(ActionItem.REPORT)
        // REPORT navigates to the webView destination, with the report page for entry 1 as its url
        // argument.
        waitUntil { main.navController.currentDestination?.id == R.id.webView }
        assertEquals(server.baseUrl() + "reports/entries/1", main.navController.currentBackStackEntry!!.arguments!!.getString("url"))
    }

    @Test
    fun aCommentsActionsFavouriteAndDeleteItOnTheServer() {
        val main = launch("bartek")
        val details = main.openEntry(1)
        // On the viewer's own comment in row 1, the sheet adds EDIT and DELETE after REPORT.
        assertEquals(listOf(ActionItem.QUOTE, ActionItem.COPY_CONTENT, ActionItem.COPY_SOURCE_COMMENT, ActionItem.UPVOTERS, ActionItem.FAVORITE,
            ActionItem.REPORT, ActionItem.EDIT, ActionItem.DELETE).map { main.getString(ActionsDialog.label(it)) }, details.sheet(1).also { it.dismiss() }.labels())
        // Row 2 is the second comment (index 1), and row 1 is the first. Deleting the first leaves
        // only comment 2, both in the list and on the server.
        details.choose(ActionItem.FAVORITE, 2)
        waitUntil { details.comments()[1].favourite }
        assertTrue(call("entries/1/comments", "bartek")["data"].asJsonArray[1].asJsonObject["favourite"].asBoolean)
        details.choose(ActionItem.DELETE, 1)
        waitUntil { details.comments().map { it.id } == listOf(2) }
        assertEquals(listOf(2), call("entries/1/comments")["data"].asJsonArray.map { it.asJsonObject["id"].asInt })
    }

    @Test
    fun anOwnEntryIsEditedInTheEntryFormAndDeleted() {
        val main = launch("anna")
        // EDIT on the author's own entry opens EntryFormFragment filled with the current content.
        // Sending it returns to the details, which show the new text.
        main.openEntry(1).choose(ActionItem.EDIT)
        waitUntil { (main.screen as? EntryFormFragment)?.view != null }
        val input = (main.screen as EntryFormFragment).requireView().requireViewById<TextView>(R.id.comment_input)
        assertEquals("Dzień dobry #mikroblog! Kto dziś biega?", input.text.toString())
        input.text = "Dzień dobry #mikroblog! Kto jutro biega?"
        (main.screen as EntryFormFragment).requireView().requireViewById<View>(R.id.send_button).performClick()
        waitUntil { (main.details?.items()?.firstOrNull() as? Entry)?.content == "Dzień dobry #mikroblog! Kto jutro biega?" }
        assertEquals("Dzień dobry #mikroblog! Kto jutro biega?", entry(1)["content"].asString)

        main.details!!.choose(ActionItem.DELETE)
        // After DELETE the details show the error state, and the server no longer knows entry 1.
        waitUntil { main.details!!.requireView().requireViewById<ViewAnimator>(R.id.layout_flipper).displayedChild == 1 }
        assertEquals("Nie ma takiego wpisu", call("entries/1")["error"].asJsonObject["message"].asString)
    }

    /**
     * The form counts only once its view exists, so callers can reach its views.
     */
    private val MainActivity.form: EntryFormFragment?
        get() = (screen as? EntryFormFragment)?.takeIf { it.view != null }

    private val EntryFormFragment.editor: EditorFragment
        get() = childFragmentManager.findFragmentById(R.id.editor_fragment) as EditorFragment

    /** Writes [text] in the entry form and sends it. */
    private fun EntryFormFragment.send(text: String) {
        requireView().requireViewById<TextView>(R.id.comment_input).text = text
        requireView().requireViewById<View>(R.id.send_button).performClick()
    }

    /** Opens the entry form with the microblog's compose item. */
    private fun MainActivity.compose(): EntryFormFragment {
        openMicroblog()
        shadowOf(this).clickMenuItem(R.id.compose_entry)
        waitUntil { form != null }
        return form!!
    }

    /**
     * The first entry of the server's newest-first list, which is the one just written.
     */
    private fun newest() = call("entries?sort=newest")["data"].asJsonArray[0].asJsonObject

    @Test
    fun aNewEntryIsWrittenFromTheMicroblogAndShowsInIt() {
        val main = launch("anna")
        main.compose().send("Mój pierwszy wpis #nowy")
        waitUntil { (main.screen as? MicroblogFragment)?.entries()?.firstOrNull()?.content == "Mój pierwszy wpis #nowy" }
        assertEquals("anna", newest()["author"].asJsonObject["username"].asString)
        assertEquals(listOf("nowy"), newest()["tags"].asJsonArray.map { it.asString })
        // The progress overlay must be hidden again once the send has finished.
        assertEquals(View.GONE, main.requireViewById<View>(R.id.include_progress).visibility)
    }

    @Test
    fun anImageSharedToTheAppIsTheNewEntrysPhoto() {
        val file = File(app.cacheDir, "kot.png")
        // A 3 by 2 PNG shared to the app opens the entry form with it attached. The send waits
        // until an attachment has an id, which means the upload has finished.
        ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", file)
        val main = launch("anna", Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)))
        waitUntil { main.form != null }
        val form = main.form!!
        waitUntil { form.editor.viewModel.attachments.value.filterIsInstance<SurveyAttachmentSource>().any { it.id != null } }
        form.send("Mój kot #zwierzeta")
        waitUntil { newest()["content"].asString == "Mój kot #zwierzeta" }
        val photo = newest()["media"].asJsonObject["photo"].asJsonObject
        // The server keeps the file name as the label along with the pixel size, 3 by 2.
        assertEquals(listOf("kot.png", "3", "2"), listOf(photo["label"].asString, photo["width"].asString, photo["height"].asString))
    }

    /** Opens the survey form from the entry form's editor, fills it in with [question] and [answers] and saves it. */
    private fun MainActivity.addSurvey(question: String, vararg answers: String) {
        form!!.requireView().requireViewById<View>(R.id.add_poll_button).performClick()
        waitUntil { (screen as? CreateSurveyFragment)?.view != null }
        val survey = (screen as CreateSurveyFragment).requireView()
        survey.requireViewById<TextView>(R.id.question_input).text = question
        val rows = survey.requireViewById<RecyclerView>(R.id.answers)
        // The answers list starts with two rows, and only as many rows as answers are given get
        // filled.
        waitUntil { rows.adapter!!.itemCount == 2 }
        answers.forEachIndexed { i, answer -> rows.row(i).requireViewById<TextView>(R.id.answer_input).text = answer }
        shadowOf(this).clickMenuItem(R.id.save_survey)
        // The survey counts as added only once a SurveyAttachmentItem is among the editor's
        // attachments.
        waitUntil { form?.editor?.viewModel?.attachments?.value?.any { it is SurveyAttachmentItem } == true }
    }

    @Test
    fun anEntryIsWrittenWithAPhotoFromTheCameraAndASurveyFromTheFormsButtons() {
        val main = launch("anna")
        val editor = main.compose().editor.requireView()
        assertTrue(listOf(R.id.pick_attachment_button, R.id.take_media_button, R.id.add_poll_button).all { editor.requireViewById<View>(it).isShown })
        // With the CAMERA permission granted, the button starts a capture for a result. The shadow
        // content resolver then serves the file's bytes at the intent's EXTRA_OUTPUT Uri, before
        // RESULT_OK is delivered.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        editor.requireViewById<View>(R.id.take_media_button).performClick()
        val take = shadowOf(main).nextStartedActivityForResult
        val file = File(app.cacheDir, "zdjecie.png").also { ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(app.contentResolver).registerInputStreamSupplier(take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)) { file.inputStream() }
        shadowOf(main).receiveResult(take.intent, Activity.RESULT_OK, null)
        main.addSurvey("Pies czy kot?", "Pies", "Kot")
        waitUntil { main.form!!.editor.viewModel.attachments.value.filterIsInstance<SurveyAttachmentSource>().any { it.id != null } }
        main.form!!.send("Ankieta #zwierzeta")
        waitUntil { (main.screen as? MicroblogFragment)?.entries()?.firstOrNull()?.content == "Ankieta #zwierzeta" }
        assertEquals(3, newest()["media"].asJsonObject["photo"].asJsonObject["width"].asInt)
        val survey = newest()["media"].asJsonObject["survey"].asJsonObject
        assertEquals("Pies czy kot?", survey["question"].asString)
        assertEquals(listOf("Pies", "Kot"), survey["answers"].asJsonArray.map { it.asJsonObject["text"].asString })
        assertEquals("Pies czy kot?", (main.screen as MicroblogFragment).entries()[0].media.survey!!.question)
    }

    @Test
    fun aSurveyWithTooFewAnswersIsRefused() {
        val main = launch("anna")
        main.compose()
        // With a single answer the send is refused with survey_incomplete, and the server's total
        // stays at its 3 starting entries.
        main.addSurvey("Pies czy kot?", "Pies")
        main.form!!.send("Ankieta #zwierzeta")
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.survey_incomplete) }
        assertEquals(3, call("entries?sort=newest")["pagination"].asJsonObject["total"].asInt)
    }
}
