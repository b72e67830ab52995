/*
 * Robolectric tests of adding and editing links. They cover the URL start screen, drafts, the
 * form's tag rules and autocomplete, photos from the gallery or the camera, editing an own link,
 * related links, and sign-in for a signed-out user. The helpers find, type and click act on views
 * by id inside a fragment; toast waits for the latest toast's text; menu fires one of the form
 * toolbar's actions. Results are checked in the UI and on the server through call(path, user),
 * whose JSON is read with asJsonArray, asJsonObject and asString. The tests rely on the server's
 * seeded data, such as one user's two drafts.
 */
package pl.taldedor.droid

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.Chip
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.taldedor.droid.ui.AuthActivity
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.dialog.actions.ActionsDialog
import pl.taldedor.droid.ui.link.LinkDetailsFragment
import pl.taldedor.droid.ui.link.add.AddLinkFragment
import pl.taldedor.droid.ui.link.add.drafts.LinkDraftsFragment
import pl.taldedor.droid.ui.link.add.form.LinkFormFragment
import pl.taldedor.droid.ui.link.add.related.AddLinkRelatedFragment

/**
 * AppTest, the base class, supplies launch, call, app, waitUntil, awaitScreen and row.
 */
@RunWith(RobolectricTestRunner::class)
class AddLinkTest : AppTest() {

    /**
     * Generic so each caller names the view type it expects; requireViewById throws if the id is
     * missing.
     */
    private fun <V : View> Fragment.find(id: Int): V = requireView().requireViewById(id)

    private fun Fragment.type(id: Int, text: String) = find<EditText>(id).setText(text)

    private fun Fragment.click(id: Int) = find<View>(id).performClick()

    /**
     * Waits until the latest toast's text equals text; the first lambda is passed to waitUntil
     * alongside the condition.
     */
    private fun toast(text: String) = waitUntil({ ShadowToast.getTextOfLatestToast() }) { ShadowToast.getTextOfLatestToast() == text }

    /** Opens adding a link from the main screen's overflow menu. */
    private fun MainActivity.openAddLink(): AddLinkFragment {
        // Fires the top bar's addLink action directly, without opening the overflow menu.
        requireViewById<Toolbar>(R.id.top_bar).menu.performIdentifierAction(R.id.addLink, 0)
        return awaitScreen()
    }

    private fun MainActivity.startLink(url: String): LinkFormFragment {
        openAddLink().apply {
            type(R.id.url_input, url)
            click(R.id.next_button)
        }
        return awaitScreen()
    }

    private fun LinkFormFragment.menu(id: Int) = find<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)

    private fun LinkFormFragment.addTag(tag: String) {
        type(R.id.tags_input, tag)
        click(R.id.add_tag_button)
    }

    /**
     * The tag chips' texts in display order; the cast fails if the group holds a non-Chip child.
     */
    private fun LinkFormFragment.chips() = find<ViewGroup>(R.id.tags_group).let { group -> (0 until group.childCount).map { (group.getChildAt(it) as Chip).text.toString() } }

    /**
     * Encodes a 3 by 2 RGB image as PNG with ImageIO; the server later reports the width 3.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    @Test
    fun aLinkIsStartedFromItsUrlAndAnEmptyOrMalformedOneIsRefused() {
        val main = launch("bartek")
        val start = main.openAddLink()
        // An empty URL is refused with the toast.
        start.click(R.id.next_button)
        toast("Podaj poprawny adres URL")
        // Robolectric keeps the latest toast, so it is reset first. Otherwise the next wait could
        // pass on the old toast.
        ShadowToast.reset()
        start.type(R.id.url_input, "to nie adres")
        start.click(R.id.next_button)
        toast("Podaj poprawny adres URL")
        // After both refusals the start screen is still shown.
        assertTrue(main.screen is AddLinkFragment)

        start.type(R.id.url_input, "https://example.com/nauka/zorza-nad-morzem")
        start.click(R.id.next_button)
        val form = main.awaitScreen<LinkFormFragment>()
        // The form is prefilled with a title and description for the URL.
        assertEquals("Zorza nad morzem", form.find<TextView>(R.id.title).text.toString())
        assertEquals("Nauka", form.find<TextView>(R.id.description).text.toString())
        // The server now holds exactly one draft, for this URL.
        assertEquals("https://example.com/nauka/zorza-nad-morzem", call("links/draft", "bartek")["data"].asJsonArray.single().asJsonObject["url"].asString)
    }

    @Test
    fun draftsAreListedDeletedAndOpened() {
        val main = launch("anna")
        val start = main.openAddLink()
        // The drafts button shows a count of two, from the server's data.
        waitUntil { start.find<TextView>(R.id.drafts_button).text == "Szkice (2)" }
        start.click(R.id.drafts_button)
        val drafts = main.awaitScreen<LinkDraftsFragment>().find<RecyclerView>(R.id.drafts_list)
        waitUntil { drafts.adapter?.itemCount == 2 }
        assertEquals("Zorza polarna nad Bałtykiem", drafts.row(0).requireViewById<TextView>(R.id.title).text)
        drafts.row(0).requireViewById<View>(R.id.delete).performClick()
        waitUntil { drafts.adapter?.itemCount == 1 }
        // Deleting the first draft leaves only the key szkic-2 on the server.
        assertEquals(listOf("szkic-2"), call("links/draft", "anna")["data"].asJsonArray.map { it.asJsonObject["key"].asString })

        // A draft without a title shows its URL, and opens in the form with the title to fill in.
        assertEquals("https://example.org/kuchnia/pierniki", drafts.row(0).requireViewById<TextView>(R.id.title).text)
        // The remaining draft opens in the form with its URL and an empty title.
        drafts.row(0).performClick()
        val form = main.awaitScreen<LinkFormFragment>()
        assertEquals("https://example.org/kuchnia/pierniki", form.find<TextView>(R.id.url).text)
        assertEquals("", form.find<TextView>(R.id.title).text.toString())
    }

    @Test
    fun theFormChecksAndCountsTagsAndPublishesTheLinkToTheUpcomingFeed() {
        val main = launch("bartek")
        val form = main.startLink("https://example.com/nauka/zorza-nad-morzem")
        form.type(R.id.tags_input, "ko")
        // Two typed characters are enough for suggestions; the first must be kosmos.
        waitUntil { form.autocompleteAdapter.count > 0 }
        assertEquals("kosmos", form.autocompleteAdapter.getItem(0))

        // A tag breaking the rule in the toast is refused and adds no chip.
        form.addTag("a!")
        toast("Tag to od 2 do 32 liter i cyfr")
        listOf("kosmos", "#Nauka", "zorza", "morze", "noc", "niebo").forEach { form.addTag(it) }
        // "#Nauka" becomes "nauka". The sixth tag fills the limit, so the count reads 6 of 6 and
        // the input is disabled.
        assertEquals(listOf("kosmos", "nauka", "zorza", "morze", "noc", "niebo"), form.chips())
        assertEquals("Tagi: 6 z 6", form.find<TextView>(R.id.tags_count).text)
        assertFalse(form.find<View>(R.id.tags_input).isEnabled)
        (form.find<ViewGroup>(R.id.tags_group).getChildAt(5) as Chip).performCloseIconClick()
        // Removing the sixth chip lowers the count and enables the input again.
        assertEquals("Tagi: 5 z 6", form.find<TextView>(R.id.tags_count).text)
        assertTrue(form.find<View>(R.id.tags_input).isEnabled)

        // The server refuses a link without a title.
        form.type(R.id.title, " ")
        form.menu(R.id.publish)
        // Publishing with a blank title gives this toast and stays on the form.
        toast("Tytuł nie może być pusty")
        form.type(R.id.title, "Zorza nad morzem widziana z plaży")
        // The adult flag is set so the server's adult field can be checked.
        form.find<android.widget.CheckBox>(R.id.adult).isChecked = true
        form.menu(R.id.publish)
        val details = main.awaitScreen<LinkDetailsFragment>()
        waitUntil { details.find<TextView>(R.id.title).text == "Zorza nad morzem widziana z plaży" }
        // The homepage is the previous entry, so the form screens are gone from the back stack.
        assertEquals(R.id.homepage, main.navController.previousBackStackEntry!!.destination.id)

        // The newest upcoming link is the one just published.
        val link = call("links?type=upcoming&sort=newest", "bartek")["data"].asJsonArray[0].asJsonObject
        assertEquals("Zorza nad morzem widziana z plaży", link["title"].asString)
        // Five tags, since the sixth was removed; the draft is used up by publishing.
        assertEquals(listOf("kosmos", "nauka", "zorza", "morze", "noc"), link["tags"].asJsonArray.map { it.asString })
        assertEquals("bartek", link["author"].asJsonObject["username"].asString)
        assertTrue(link["adult"].asBoolean)
        assertEquals(0, call("links/draft", "bartek")["data"].asJsonArray.size())
    }

    @Test
    fun aPhotoFromTheGalleryOrTheCameraIsUploadedShownAndRemoved() {
        val main = launch("bartek")
        val form = main.startLink("https://example.com/nauka/zorza-nad-morzem")
        val pager = form.find<ViewPager2>(R.id.photos_pager)
        val attachment = form.find<View>(R.id.attachment_image)

        val picked = Uri.parse("content://media/external/images/zdjecie.png")
        // A supplier makes a new stream on each open, so the image can be read more than once.
        shadowOf(app.contentResolver).registerInputStreamSupplier(picked) { png().inputStream() }
        form.click(R.id.add_photo)
        val pick = shadowOf(main).nextStartedActivityForResult
        // The gallery is opened with ACTION_PICK_IMAGES.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.intent.action)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        waitUntil { pager.adapter?.itemCount == 1 }
        // The label is the picked file's name; removing the photo empties the pager and hides the
        // attachment view.
        assertEquals("zdjecie.png", attachment.requireViewById<TextView>(R.id.file_label).text)
        attachment.requireViewById<View>(R.id.remove_button).performClick()
        waitUntil { pager.adapter?.itemCount == 0 }
        assertEquals(View.GONE, attachment.visibility)

        // With CAMERA already granted, the hint opens the camera at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        form.click(R.id.tv_upload_photo_hint)
        val take = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.action)
        val output = take.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The capture's output URI must lie directly in an images directory.
        assertEquals("/images/", output.path!!.substringBeforeLast('/') + "/")
        shadowOf(app.contentResolver).registerInputStreamSupplier(output) { png().inputStream() }
        // The camera result carries no data; the image is read from the EXTRA_OUTPUT URI
        // registered above.
        shadowOf(main).receiveResult(take.intent, Activity.RESULT_OK, null)
        waitUntil { pager.adapter?.itemCount == 1 }
        // A captured photo's label starts with photo_.
        assertTrue(attachment.requireViewById<TextView>(R.id.file_label).text.startsWith("photo_"))

        form.menu(R.id.publish)
        main.awaitScreen<LinkDetailsFragment>()
        val photo = call("links?type=upcoming&sort=newest", "bartek")["data"].asJsonArray[0].asJsonObject["media"].asJsonObject["photo"].asJsonObject
        // The published photo's width is 3, the width png() drew.
        assertEquals(3, photo["width"].asInt)
    }

    @Test
    fun editingAnOwnLinkOpensTheFilledFormAndSavesTheChangeOnTheServer() {
        val main = launch("anna")
        val feed = main.awaitScreen<Fragment>().find<RecyclerView>(R.id.feed_recycler_view)
        // Waits for the feed to fill; the first row must be an own link, since it offers Edytuj.
        waitUntil { (feed.adapter?.itemCount ?: 0) > 0 }
        feed.row(0).performClick()
        val details = main.awaitScreen<LinkDetailsFragment>()
        waitUntil { details.find<TextView>(R.id.title).text.isNotEmpty() }
        shadowOf(main).clickMenuItem(R.id.toolbar_actions)
        lateinit var edit: View
        waitUntil {
            // The actions dialog is found by the tag ActionsDialog.RESULT, and the edit row by its
            // text.
            val list = (details.parentFragmentManager.findFragmentByTag(ActionsDialog.RESULT) as? ActionsDialog)?.view?.findViewById<ViewGroup>(R.id.actions_list)
            list?.let { (0 until it.childCount).map(it::getChildAt) }?.firstOrNull { (it as TextView).text == "Edytuj" }?.also { edit = it } != null
        }
        edit.performClick()

        val form = main.awaitScreen<LinkFormFragment>()
        assertEquals("Nowy teleskop pokazał odległą galaktykę", form.find<TextView>(R.id.title).text.toString())
        // The form opens with the link's title and its tags in order.
        assertEquals(listOf("nauka", "kosmos"), form.chips())
        form.type(R.id.title, "Nowy teleskop pokazał najdalszą galaktykę")
        form.menu(R.id.publish)
        val edited = main.awaitScreen<LinkDetailsFragment>()
        waitUntil { edited.find<TextView>(R.id.title).text == "Nowy teleskop pokazał najdalszą galaktykę" }
        // After saving, details show the new title, the homepage is again the previous entry, and
        // the server holds the new title.
        assertEquals(R.id.homepage, main.navController.previousBackStackEntry!!.destination.id)
        assertEquals("Nowy teleskop pokazał najdalszą galaktykę", call("links/1", "anna")["data"].asJsonObject["title"].asString)
    }

    @Test
    fun relatedLinksAreAddedEditedAndRemovedWithTheDraft() {
        val main = launch("anna")
        main.openAddLink().apply {
            waitUntil { find<View>(R.id.drafts_button).visibility == View.VISIBLE }
            click(R.id.drafts_button)
        }
        val drafts = main.awaitScreen<LinkDraftsFragment>().find<RecyclerView>(R.id.drafts_list)
        waitUntil { drafts.adapter?.itemCount == 2 }
        // The first draft is the one with key szkic-1, used in the related path below.
        drafts.row(0).performClick()
        main.awaitScreen<LinkFormFragment>().menu(R.id.related)
        val screen = main.awaitScreen<AddLinkRelatedFragment>()
        val rows = screen.find<RecyclerView>(R.id.recycler_view)
        // The draft's related links on the server, as title to URL pairs.
        fun related() = call("links/draft/szkic-1/related", "anna")["data"].asJsonArray.map { it.asJsonObject["title"].asString to it.asJsonObject["url"].asString }

        // The screen opens with one row.
        waitUntil { rows.adapter?.itemCount == 1 }
        rows.row(0).requireViewById<EditText>(R.id.url).setText("https://example.net/nauka/zorze")
        rows.row(0).requireViewById<EditText>(R.id.title).setText("Skąd się biorą zorze")
        screen.click(R.id.add)
        // Add saves the filled row to the draft.
        waitUntil { related() == listOf("Skąd się biorą zorze" to "https://example.net/nauka/zorze") }

        rows.row(0).requireViewById<EditText>(R.id.url).setText("https://example.net/nauka/zorze-polarne")
        rows.row(0).requireViewById<EditText>(R.id.title).setText("Skąd się biorą zorze polarne")
        // A second row appears, and is waited for before it is filled.
        waitUntil { rows.adapter?.itemCount == 2 }
        rows.row(1).requireViewById<EditText>(R.id.url).setText("zły adres")
        rows.row(1).requireViewById<EditText>(R.id.title).setText("Coś")
        screen.click(R.id.add)
        // The invalid address is refused, with the address named in the toast.
        toast("Niepoprawny adres: zły adres")
        // With the bad row removed, Add saves only the first row's new values, replacing the
        // earlier pair.
        rows.row(1).requireViewById<View>(R.id.remove).performClick()
        screen.click(R.id.add)
        waitUntil { related() == listOf("Skąd się biorą zorze polarne" to "https://example.net/nauka/zorze-polarne") }

        // Published, the draft's related links are the link's.
        main.navController.popBackStack()
        main.awaitScreen<LinkFormFragment>().menu(R.id.publish)
        // The published link's id comes from the details screen's arguments.
        val id = main.awaitScreen<LinkDetailsFragment>().args.linkId
        assertEquals(listOf("Skąd się biorą zorze polarne"), call("links/$id/related", "anna")["data"].asJsonArray.map { it.asJsonObject["title"].asString })
    }

    @Test
    fun signedOutTheUrlOpensSignIn() {
        val start = launch().openAddLink()
        start.type(R.id.url_input, "https://example.com/nauka/zorza-nad-morzem")
        // Empties the queue of started activities, so the wait below sees only what the click
        // starts.
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        start.click(R.id.next_button)
        waitUntil { generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == AuthActivity::class.java.name } }
    }
}
