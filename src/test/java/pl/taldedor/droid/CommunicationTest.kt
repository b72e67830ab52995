/*
 * Drives the notifications hub, private conversations, messaging from a profile, push
 * notifications and user search through the real MainActivity under Robolectric, and checks each
 * result on screen against what the stub server reports through call. Small extension helpers find
 * the hub's pager pages, the conversation list and a conversation's messages, so each test reads
 * as taps followed by waitUntil polls. Every test gets its activity from launch; the helpers then
 * act on that activity or on the fragments awaitScreen returns. Server state that a step changes,
 * such as read flags, blocks, deletions and new messages, is checked by asking the server again
 * rather than by trusting the screen.
 */
package pl.taldedor.droid

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import entry.EntryDetailsFragmentArgs
import java.time.Duration
import linkdetails.LinkDetailsFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.taldedor.droid.domain.entity.Conversation
import pl.taldedor.droid.domain.entity.Message
import pl.taldedor.droid.domain.entity.Notification
import pl.taldedor.droid.domain.entity.User
import pl.taldedor.droid.ui.AuthActivity
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.communication.CommunicationFragment
import pl.taldedor.droid.ui.communication.messages.ConversationListFragment
import pl.taldedor.droid.ui.communication.messages.conversations.ConversationFragment
import pl.taldedor.droid.ui.communication.messages.write.WriteMessageFragment
import pl.taldedor.droid.ui.profile.ProfileFragment
import profile.openProfile

/**
 * Runs on Robolectric, so views, dialogs, the main looper and started activities are simulated on
 * the JVM and inspected through shadows.
 */
@RunWith(RobolectricTestRunner::class)
class CommunicationTest : AppTest() {

    /** The data of a message [content], as the server takes it. */
    private fun message(content: String) = """{"data": {"content": "$content", "adult": false}}"""

    /**
     * Fetches the signed-in user's notifications, optionally filtered by type as a query
     * parameter: type "directed" asks for "notifications?type=directed", and null asks for plain
     * "notifications". Each element of the data array comes back as a JsonObject, so tests can
     * read its message and read fields in the server's order.
     */
    private fun serverNotifications(type: String? = null) =
        call("notifications" + (type?.let { "?type=$it" } ?: ""))["data"].asJsonArray.map { it.asJsonObject }

    /**
     * Arguments of the destination now on top of the back stack; the !! make a test fail at once
     * if nothing is on the stack or the destination got no arguments.
     */
    private val MainActivity.arguments
        get() = navController.currentBackStackEntry!!.arguments!!

    /** Opens the notifications with the main screen's top bar item. */
    private fun MainActivity.openHub(): CommunicationFragment {
        // The menu action is only performed once screen is non-null, so the hub is always opened
        // from a main screen that has started.
        waitUntil { screen != null }
        // performIdentifierAction runs the item's handler as a tap would, without the menu having
        // to be drawn.
        requireViewById<Toolbar>(R.id.top_bar).menu.performIdentifierAction(R.id.communication, 0)
        return awaitScreen()
    }

    /** The list of the hub's tab [tab], once the pager has made its page. */
    private fun CommunicationFragment.tab(tab: Int): RecyclerView {
        // Measuring and laying the pager out on each poll is what lets ViewPager2 create its
        // pages. FragmentStateAdapter tags each page fragment "f" plus its item id, which by
        // default equals its position, so tab 2 is found as "f2".
        waitUntil {
            binding.viewPager.measure(0, 0)
            binding.viewPager.layout(0, 0, 1000, 2000)
            childFragmentManager.findFragmentByTag("f$tab")?.view != null
        }
        // The page's root view is the list itself, so it is cast straight to RecyclerView.
        return childFragmentManager.findFragmentByTag("f$tab")!!.requireView() as RecyclerView
    }

    /**
     * The caller names the item type, and the cast is unchecked, so a wrong T only fails when an
     * element is used. currentList is what the adapter was last given, not which rows are on
     * screen.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.items() = (adapter as ListAdapter<T, *>).currentList

    /**
     * The conversation list is a child fragment of the hub, found by its container id rather than
     * through the pager.
     */
    private fun CommunicationFragment.conversations() =
        childFragmentManager.findFragmentById(R.id.conversation_list) as ConversationListFragment

    private val ConversationListFragment.list: RecyclerView
        get() = binding.recyclerViewMessages

    /**
     * Usernames of the conversation partners in list order, which is the order the tests compare
     * against.
     */
    private fun ConversationListFragment.names() = list.items<Conversation>().map { it.user.username }

    /**
     * Message contents in adapter order; the tests below expect the newest message first, so
     * first() is the text just sent or received.
     */
    private fun ConversationFragment.contents() = binding.recyclerViewMessages.items<Message>().map { it.content }

    /**
     * Sets the input's text and clicks the send button, the same two steps a user takes, so the
     * screen's own validation and sending run.
     */
    private fun ConversationFragment.send(text: String) {
        requireView().requireViewById<TextView>(R.id.comment_input).text = text
        requireView().requireViewById<View>(R.id.send_button).performClick()
    }

    /** Chooses [item] of the conversation's menu and confirms it in the dialog it opens. */
    private fun MainActivity.confirm(item: Int) {
        // clickMenuItem dispatches the item to the activity; the confirmation dialog it opens is
        // taken as the latest dialog shown, and its positive button is clicked, so the action only
        // reaches the server after the confirmation.
        shadowOf(this).clickMenuItem(item)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
    }

    @Test
    fun theHubListsTheNotificationsOfEachTabAndMarkingAllReadEmptiesTheBadge() {
        val main = launch("anna")
        // The badge shows the server's unread count for the signed-in user, 3 here, before the hub
        // is opened.
        waitUntil { main.notificationsBadge.number == 3 }
        assertTrue(main.notificationsBadge.isVisible)
        val hub = main.openHub()
        // Reads a tab's notification texts; tab 0 holds the directed ones, tab 1 the one about a
        // followed tag, and tab 2 all of them.
        val bodies = { tab: Int -> hub.tab(tab).items<Notification>().map { it.body } }
        // Waiting on tab 2 with all 5 notifications loaded; tabs 0 and 2 are then compared with
        // the server's own messages, so the order shown must match the server's order.
        waitUntil { bodies(2).size == 5 }
        assertEquals(serverNotifications("directed").map { it["message"].asString }, bodies(0))
        assertEquals(listOf("celina dodała wpis w #kosmos"), bodies(1))
        assertEquals(serverNotifications().map { it["message"].asString }, bodies(2))

        // Mark-all-read is in the hub's own header toolbar, not in the main top bar used to open
        // the hub.
        hub.binding.viewHeader.toolbar.menu.performIdentifierAction(R.id.action_mark_all_read, 0)
        waitUntil { hub.tab(2).items<Notification>().all { it.isRead } }
        // Besides the list's isRead flags, every notification must be marked read on the server
        // (read equal to 1).
        assertTrue(serverNotifications().all { it["read"].asInt == 1 })
        // Going back to the main screen must bring the badge down to 0 and hide it.
        main.onBackPressedDispatcher.onBackPressed()
        waitUntil { main.notificationsBadge.number == 0 }
        assertFalse(main.notificationsBadge.isVisible)
    }

    @Test
    fun aTappedNotificationOpensWhatItIsAboutAndIsReadOnTheServer() {
        val main = launch("anna")
        // The hub is looked up again on each call, because each tap navigates away and
        // popBackStack brings the hub back; the wait for 4 rows makes sure tab 0 has its items
        // before a row is clicked.
        val tap = { position: Int ->
            val hub = main.awaitScreen<CommunicationFragment>()
            waitUntil { hub.tab(0).items<Notification>().size == 4 }
            hub.tab(0).row(position).performClick()
        }
        main.openHub()
        tap(0)
        waitUntil { main.navController.currentDestination?.id == R.id.entryDetails }
        val entry = EntryDetailsFragmentArgs.fromBundle(main.arguments)
        // The first directed notification leads to an entry with a comment deep link, and both its
        // entry id and comment id are 1.
        assertEquals(listOf(1, 1), listOf(entry.entryId, entry.commentDeeplinkArgs?.id))
        // Opening the notification also marks it read on the server, which happens asynchronously,
        // hence the wait rather than an assert.
        waitUntil { serverNotifications("directed")[0]["read"].asInt == 1 }

        main.navController.popBackStack()
        tap(1)
        waitUntil { main.navController.currentDestination?.id == R.id.linkDetails }
        val link = LinkDetailsFragmentArgs.fromBundle(main.arguments)
        // The second notification leads to a link with a comment deep link; both ids are 1 here
        // too.
        assertEquals(listOf(1, 1), listOf(link.linkId, link.commentDeeplinkArgs?.id))

        main.navController.popBackStack()
        tap(2)
        waitUntil { main.navController.currentDestination?.id == R.id.profile }
        // The third notification leads to a profile, passed as the username argument.
        assertEquals("celina", main.arguments.getString("username"))

        main.navController.popBackStack()
        tap(3)
        // The fourth notification opens no app screen but starts an ACTION_VIEW activity for its
        // address; nextStartedActivity takes that intent off the shadow's queue.
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.portal.example/strona/regulaminy/regulamin/", browser.dataString)
    }

    @Test
    fun theConversationsComePageByPageRefreshAndATappedOneOpens() {
        val main = launch("anna")
        val conversations = main.openHub().conversations()
        // The first page holds 5 conversations.
        waitUntil({ conversations.names() }) { conversations.names().size == 5 }
        // Scrolling far past the end makes the list ask for the next page, which adds the sixth
        // conversation.
        conversations.list.scrollBy(0, 100_000)
        waitUntil({ conversations.names() }) { conversations.names() == listOf("bartek", "celina", "darek", "ewa", "filip", "gosia") }
        // The first conversation is unread on the server, and that flag must reach the list item.
        assertTrue(conversations.list.items<Conversation>()[0].unread)

        // A new message in the conversation with darek is posted straight to the server, so only a
        // refresh can bring it into the list.
        call("pm/conversations/anna", "darek", "POST", message("Mam ją, oddam jutro."))
        val swipe = conversations.binding.swipeRefresh
        // Reads SwipeRefreshLayout's private listener field by reflection and calls onRefresh,
        // which is what a pull gesture ends with.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // After the refresh, darek moves to the front and the list holds a single first page of
        // five again, so gosia from the second page is gone.
        waitUntil({ conversations.names() }) { conversations.names() == listOf("darek", "bartek", "celina", "ewa", "filip") }

        // Tapping row 0 opens darek's conversation, where the newly posted message comes before
        // the older one.
        conversations.list.row(0).performClick()
        val conversation = main.awaitScreen<ConversationFragment>()
        waitUntil { conversation.contents() == listOf("Mam ją, oddam jutro.", "Oddasz mi książkę?") }
        assertEquals("darek", conversation.binding.toolbar.title)
    }

    @Test
    fun aConversationOpensFromAProfileSendsRefusesAnEmptyMessageAndShowsNewOnes() {
        val main = launch("anna")
        waitUntil { main.screen != null }
        // openProfile navigates through the activity's NavController rather than through a tap.
        openProfile("bartek", main.navController)
        val profile = main.awaitScreen<ProfileFragment>()
        waitUntil { profile.binding.profileUsername.text == "bartek" }
        shadowOf(main).clickMenuItem(R.id.action_message)
        val conversation = main.awaitScreen<ConversationFragment>()
        // Three messages with the newest first, as the assertion on the next line shows.
        waitUntil { conversation.contents().size == 3 }
        assertEquals(listOf("Super, to do zobaczenia!", "Tak, będę o ósmej.", "Cześć, jedziesz w sobotę na wycieczkę?"), conversation.contents())
        // Opening the conversation must bring the server's count of unread private messages to 0.
        waitUntil { call("notifications/status")["data"].asJsonObject["pm_notification_count"].asInt == 0 }

        // A message of only whitespace is refused on the device: an alert appears and nothing is
        // sent.
        conversation.send(" ")
        waitUntil { conversation.binding.layoutAlert.visibility == View.VISIBLE }
        assertEquals("Wiadomość nie może być pusta", conversation.binding.alertText.text)
        conversation.send("Zabiorę kanapki.")
        waitUntil { conversation.contents().first() == "Zabiorę kanapki." }
        // The sent message must also be the newest message on the server, index 0 of the
        // conversation's messages.
        assertEquals("Zabiorę kanapki.", call("pm/conversations/bartek")["data"].asJsonObject["messages"].asJsonArray[0].asJsonObject["content"].asString)
        // A successful send clears the input.
        assertEquals("", conversation.requireView().requireViewById<TextView>(R.id.comment_input).text.toString())

        // A message is posted to the same conversation behind the screen's back.
        call("pm/conversations/anna", "bartek", "POST", message("A ja termos."))
        // Advancing the main looper's clock by 5 seconds runs whatever the screen scheduled within
        // that time; after that the new message must show without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitUntil { conversation.contents().first() == "A ja termos." }
    }

    @Test
    fun blockingUnblockingAndDeletingAConversationActOnTheServerAndShowTheAlert() {
        // Launching with a push intent for a private message opens the conversation with bartek
        // straight away.
        val main = launch("anna", push("resource_type" to "private_message", "resource_id" to "bartek"))
        val conversation = main.awaitScreen<ConversationFragment>()
        waitUntil { conversation.contents().size == 3 }
        val menu = conversation.binding.toolbar.menu
        val alert = { conversation.binding.alertText.text.toString() }

        // Blocking needs confirmation in a dialog, which confirm clicks through.
        main.confirm(R.id.block_messages)
        waitUntil { alert() == "Wiadomości od tego użytkownika są zablokowane" }
        // Once blocked, the server refuses a message posted to this conversation and answers with
        // an error field instead of data.
        assertTrue(call("pm/conversations/anna", "bartek", "POST", message("Halo?")).has("error"))
        // The menu swaps items: unblock becomes visible and block is hidden; the ?. covers the
        // time before the menu is rebuilt.
        waitUntil { menu.findItem(R.id.unblock_messages)?.isVisible == true && !menu.findItem(R.id.block_messages).isVisible }

        // Unblocking needs no confirmation, so the item is clicked directly.
        shadowOf(main).clickMenuItem(R.id.unblock_messages)
        waitUntil { alert() == "Wiadomości od tego użytkownika są odblokowane" }
        // After unblocking, the same post is taken and answered with data.
        assertTrue(call("pm/conversations/anna", "bartek", "POST", message("Halo?")).has("data"))

        main.confirm(R.id.delete_conversation)
        waitUntil { alert() == "Rozmowa została usunięta" }
        // Deleting empties the open conversation and removes it from the server's conversation
        // list.
        waitUntil { conversation.contents().isEmpty() }
        assertFalse(call("pm/conversations")["data"].asJsonArray.any { it.asJsonObject["user"].asJsonObject["username"].asString == "bartek" })
    }

    @Test
    fun writingToAUserFindsThemAsTheNameIsTypedAndOpensTheConversation() {
        val main = launch("anna")
        main.openHub().binding.viewHeader.toolbar.menu.performIdentifierAction(R.id.action_send_message, 0)
        val write = main.awaitScreen<WriteMessageFragment>()
        // The user search runs as the name is typed; "ce" matches only celina.
        write.binding.queryInput.setText("ce")
        waitUntil { write.binding.recyclerViewFoundUsers.items<User>().map { it.username } == listOf("celina") }

        // Tapping the found user opens the conversation with them, titled with their username.
        write.binding.recyclerViewFoundUsers.row(0).performClick()
        val conversation = main.awaitScreen<ConversationFragment>()
        waitUntil { conversation.contents() == listOf("Dzięki za przepis!") }
        assertEquals("celina", conversation.binding.toolbar.title)
    }

    @Test
    fun aPushForAPrivateMessageOpensTheConversationAndOneOfAnotherTypeTheMainScreen() {
        // push posts a system notification for the message and returns the intent it opens; both
        // are checked before the app starts.
        val intent = push("resource_type" to "private_message", "resource_id" to "bartek", "title" to "Nowa wiadomość")
        // The last notification posted goes to the app's channel, counts 1 message and uses the
        // plural text for 1 message from bartek.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals(app.getString(R.string.notification_channel_id), notification.channelId)
        assertEquals(1, notification.number)
        assertEquals(app.resources.getQuantityString(R.plurals.notification_pm, 1, 1, "bartek"), shadowOf(notification).contentText)

        // Starting the app with that intent opens the conversation from the push.
        val main = launch("anna", intent)
        val conversation = main.awaitScreen<ConversationFragment>()
        waitUntil { conversation.contents().size == 3 }
        assertEquals("bartek", conversation.binding.toolbar.title)

        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        // A push of any other type, here badge, opens the app on the homepage instead.
        val other = launch("anna", push("resource_type" to "badge", "resource_id" to "7"))
        waitUntil { other.screen != null }
        assertEquals(R.id.homepage, other.navController.currentDestination?.id)
    }

    @Test
    fun signedOutTheHubAsksForSignIn() {
        // Signed out, opening the hub starts the sign-in activity.
        launch(null).openHub()
        // peekNextStartedActivity waits without taking the intent, so nextStartedActivity can then
        // read and take it.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun signingInFromTheHubShowsTheNotificationsAndConversations() {
        val hub = launch(null).openHub()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // Signing in through the intent the hub started must fill the hub that is already open,
        // without opening it again.
        signInThrough(shadowOf(app).nextStartedActivity)
        waitUntil { hub.tab(2).items<Notification>().size == 5 }
        // Both the notifications (5 in tab 2) and the conversations (first page of 5) load after
        // the sign-in.
        waitUntil { hub.conversations().names().size == 5 }
    }
}
