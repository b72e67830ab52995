/*
 * Exercises the older background handlers by starting them as the platform would, then checks
 * their broadcasts, stored preferences, the stub server and posted notifications. The handlers
 * covered are the notification counters, sign-in and sign-out, push-token registration, the
 * private-message poller, and the Firebase and GCM message handlers. JobIntentService work is run
 * by hand through runJob, which removes the pending JobScheduler job and calls onHandleWork by
 * reflection. newJobQueues must run before each test, so that queues are bound to that test's
 * application. Plain services started by the app are found through started, which drains
 * Robolectric's record of started services; each is then built and given one start command
 * directly.
 */
package pl.taldedor.droid

import android.Manifest
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Intent
import android.widget.TextView
import androidx.core.app.JobIntentService
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.core.base.util.Preferences
import com.bumptech.glide.Glide
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import core.app.common.tools.api.ApiClient
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.taldedor.droid.activities.ConversationActivity
import pl.taldedor.droid.activities.DeeplinkingActivity
import pl.taldedor.droid.application.TaldedorApplication
import pl.taldedor.droid.data.wykopapiv2.Error
import pl.taldedor.droid.data.wykopapiv2.NotificationsCount
import pl.taldedor.droid.fcm.FCMessagingService
import pl.taldedor.droid.fcm.IDRegisterService
import pl.taldedor.droid.gcm.GCMListenerService
import pl.taldedor.droid.gcm.IDListenerService
import pl.taldedor.droid.services.DirectedNotificationsService
import pl.taldedor.droid.services.LoginService
import pl.taldedor.droid.services.LogoutService
import pl.taldedor.droid.services.PmService
import pl.taldedor.droid.services.TagsNotificationsService
import pl.taldedor.droid.services.receivers.DirectedNotificationsReceiver
import pl.taldedor.droid.services.receivers.LoginReceiver
import pl.taldedor.droid.services.receivers.TagsNotificationsReceiver
import server.V3Api

/** The older generations' background handlers, each started as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class OlderHandlersTest : AppTest() {

    /**
     * The app_preferences file, fetched again on every access.
     */
    private val prefs get() = app.getSharedPreferences("app_preferences", 0)

    /**
     * Every notification currently posted through the NotificationManager, as Robolectric's shadow
     * records it.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** JobIntentService keeps its queues (and their JobScheduler) in statics: each test's app gets its own. */
    @Before
    fun newJobQueues() {
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Runs the work queued for [type], as JobScheduler starts the job and the service handles it. */
    private fun runJob(type: Class<out JobIntentService>) {
        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        // Exactly one pending job must belong to the service. single throws otherwise, so
        // enqueueing twice or not at all fails here, and cancelling it leaves the scheduler empty
        // for the next enqueue.
        scheduler.cancel(scheduler.allPendingJobs.single { it.service.className == type.name }.id)
        // onHandleWork is protected, so it is reached by reflection and invoked on a newly set-up
        // service with an empty Intent, on the test thread.
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(Robolectric.setupService(type), Intent())
    }

    /** The intent with which the app started a service of [type]. */
    private fun started(type: Class<*>): Intent =
        generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == type.name }

    /** Delivers a push as Play services broadcast it to the app. */
    private fun gcmBroadcast(intent: Intent) {
        // setPackage limits delivery to this app's receivers. Idling the main looper then runs the
        // delivery before the method returns.
        app.sendBroadcast(intent.setPackage(app.packageName))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun theDirectedCounterIsFetchedAndStored() {
        signIn("anna")
        // The expected count comes from the seed file: notifications for the signed-in login that
        // are of type directed and still marked new.
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        val unread = seed["v3"].asJsonObject["notifications"].asJsonArray.map { it.asJsonObject }
            .count { it["user"].asString == "anna" && it["type"].asString == "directed" && it["new"].asBoolean }
        val results = mutableListOf<Intent>()
        // The receiver collects each result intent the service sends. The work itself runs only
        // when runJob is called.
        DirectedNotificationsService.registerAndStart(app, DirectedNotificationsReceiver { _, result -> results += result })
        runJob(DirectedNotificationsService::class.java)
        waitUntil { results.isNotEmpty() }
        // A READY status carries the NotificationsCount as a serializable extra, and the same
        // count must be stored. The -1 default makes a missing key fail the comparison.
        assertEquals("pl.taldedor.droid.services.DirectedNotificationsService.READY", results.single().getStringExtra("status"))
        assertEquals(unread, (results.single().getSerializableExtra("data") as NotificationsCount).count)
        assertEquals(unread, prefs.getInt("session_notifications_count", -1))
    }

    @Test
    fun aCounterTheServerRefusesReportsTheErrorAndStoresNothing() {
        // Without a sign-in the server refuses the tag counter with 401. The ERROR status carries
        // that Error, and no count may be stored.
        val results = mutableListOf<Intent>()
        TagsNotificationsService.registerAndStart(app, TagsNotificationsReceiver { _, result -> results += result })
        runJob(TagsNotificationsService::class.java)
        waitUntil { results.isNotEmpty() }
        assertEquals("pl.taldedor.droid.services.TagsNotificationsService.ERROR", results.single().getStringExtra("status"))
        assertEquals(401, (results.single().getSerializableExtra("error") as Error).code)
        assertFalse(prefs.contains("session_notifications_count"))
    }

    /** What LoginService broadcasts when it signs in again with anna's stored [password]. */
    private fun signInInBackground(password: String): List<Intent> {
        // Stores a login and a Crypto-encrypted password in Preferences, the stored account that
        // LoginService signs in with.
        Preferences(app).apply { putString("PREFS_LOGIN", "anna"); putString("PREFS_PASSWORD", Crypto.encrypt("PASSWORD_ENCRYPTION_KEY_PLACEHOLDER", password)) }
        val results = mutableListOf<Intent>()
        LoginService.registerAndStart(app, LoginReceiver { _, result -> results += result })
        runJob(LoginService::class.java)
        // Two broadcasts are awaited: the first is the start, the second is the outcome, READY or
        // ERROR, as the tests below read them.
        waitUntil { results.size == 2 }
        return results
    }

    @Test
    fun theStoredAccountSignsInAgainRegistersThePushTokenAndLogoutDropsIt() {
        // Each status is the LoginService class name followed by a suffix, here START then READY.
        assertEquals(listOf("START", "READY").map { "pl.taldedor.droid.services.LoginService.$it" },
            signInInBackground("tajne-haslo-1").map { it.getStringExtra("status") })
        assertEquals("anna", TaldedorApplication.getSession().user.login)

        // Once signed in, the Firebase registrar's job sends the current FirebaseInstanceId token
        // to the server and keeps it under KEY_FCM_TOKEN.
        runJob(IDRegisterService::class.java)
        val token = FirebaseInstanceId.getInstance().instanceId.result.token
        waitUntil { server.area(V3Api::class.java).pushTokens() == listOf(token) }
        assertEquals(token, Preferences(app).getString("KEY_FCM_TOKEN"))

        // Logout must clear the stored token, and the instance ID must then yield a different
        // token.
        LogoutService.start(app)
        runJob(LogoutService::class.java)
        assertNull(Preferences(app).getString("KEY_FCM_TOKEN"))
        assertNotEquals(token, FirebaseInstanceId.getInstance().instanceId.result.token)
    }

    @Test
    fun aWrongStoredPasswordEndsInTheFailureBroadcastAndIsDropped() {
        // A wrong stored password must end in an ERROR broadcast with the server's message. The
        // stored login is then removed, and the session stays signed out.
        val results = signInInBackground("zle-haslo")
        assertEquals("pl.taldedor.droid.services.LoginService.ERROR", results[1].getStringExtra("status"))
        assertEquals("Niepoprawny login lub hasło", (results[1].getSerializableExtra("error") as Error).messagePl)
        assertNull(Preferences(app).getString("PREFS_LOGIN"))
        assertFalse(TaldedorApplication.getSession().isLoggedIn)
    }

    @Test
    fun anOpenConversationGetsTheNewMessagesThatPmServicePolls() {
        signIn("anna")
        val screen = Robolectric.buildActivity(ConversationActivity::class.java,
            Intent(app, ConversationActivity::class.java).putExtra("key_login", "bartek")).setup().get()
        val list = screen.requireViewById<RecyclerView>(R.id.mainList)
        // Reads only the rows laid out as RecyclerView children, not every item the adapter holds.
        fun rows() = (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(R.id.textContent).text.toString() }
        waitUntil { rows().isNotEmpty() }
        // Opening the conversation must have started PmService. Its start intent is kept so the
        // poller can be run later by hand.
        val polling = started(PmService::class.java)

        // The other account sends a message through the API. The test then signs back in, so the
        // poll runs for the screen's own account.
        signIn("bartek")
        ApiClient.sendMessage("anna", "Jesteś tam?").toBlocking().first()
        signIn("anna")
        // One poll with the screen's own start intent must append the new message as the last row
        // of the still-open screen.
        Robolectric.buildService(PmService::class.java, polling).create().startCommand(0, 1)
        waitUntil({ rows() }) { rows().last() == "Jesteś tam?" }
    }

    @Test
    fun theOlderFirebaseHandlerShowsAPushAndRegistersANewToken() {
        signIn("anna")
        // Posting notifications needs POST_NOTIFICATIONS granted on recent API levels.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.setupService(FCMessagingService::class.java)
        // The payload is a JSON string under the notification key. The author's login becomes the
        // title and the body becomes the text, and tapping opens DeeplinkingActivity with the
        // payload URL as its data.
        service.onMessageReceived(RemoteMessage(bundleOf("notification" to
            """{"id":801,"type":"directed","body":"odpowiedział na Twój wpis","url":"https://www.microblog.example/wpis/101","author":{"login":"bartek"}}""")))
        val shown = notifications.single()
        assertEquals("bartek", shadowOf(shown).contentTitle)
        assertEquals("odpowiedział na Twój wpis", shadowOf(shown).contentText)
        val open = shadowOf(shown.contentIntent).savedIntent
        assertEquals(DeeplinkingActivity::class.java.name, open.component!!.className)
        assertEquals("https://www.microblog.example/wpis/101", open.dataString)

        // A new token from Firebase must reach the server without any job being run.
        service.onNewToken("fcm-nowy")
        waitUntil { server.area(V3Api::class.java).pushTokens() == listOf("fcm-nowy") }
        // The next sign-in registers the new token again, not another.
        IDRegisterService.startRegistration(app)
        runJob(IDRegisterService::class.java)
        // The server list then holds the token twice, one entry for each registration.
        waitUntil { server.area(V3Api::class.java).pushTokens() == listOf("fcm-nowy", "fcm-nowy") }
    }

    @Test
    fun aGcmMessageIsShownAndARefreshedGcmTokenIsRegistered() {
        signIn("anna")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The GCM push arrives as the RECEIVE broadcast with a from extra. Its handling must start
        // GCMListenerService, which is then built from that start intent and given one start
        // command.
        gcmBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "gcm").putExtra("notification",
            """{"id":9,"type":"pm","body":"Cześć!","url":"https://www.portal.example/wiadomosc-prywatna/x/bartek","author":{"login":"bartek"}}"""))
        Robolectric.buildService(GCMListenerService::class.java, started(GCMListenerService::class.java)).create().startCommand(0, 1)
        waitUntil { notifications.isNotEmpty() }
        assertEquals("Cześć!", shadowOf(notifications.single()).contentText)
        val open = shadowOf(notifications.single().contentIntent).savedIntent
        assertEquals(DeeplinkingActivity::class.java.name, open.component!!.className)
        assertEquals("https://www.portal.example/wiadomosc-prywatna/x/bartek", open.dataString)

        // A known old token is stored first, so the test can tell that the refresh replaced it.
        Preferences(app).putString("KEY_GCM_TOKEN", "gcm-uniewazniony")
        // The InstanceID refresh intent must make IDListenerService start the GCM
        // IDRegisterService, a different class from the Firebase one of the same name. Its intent
        // is handled synchronously, and it stores a new token and sends it to the server.
        Robolectric.buildService(IDListenerService::class.java, Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1)
        Robolectric.buildIntentService(pl.taldedor.droid.gcm.IDRegisterService::class.java,
            started(pl.taldedor.droid.gcm.IDRegisterService::class.java)).create().handleIntent()
        val token = Preferences(app).getString("KEY_GCM_TOKEN")
        assertNotEquals("gcm-uniewazniony", token)
        waitUntil { server.area(V3Api::class.java).pushTokens() == listOf(token) }
    }

    @Test
    fun glideTakesItsDiskCacheSizeFromTheSettings() {
        // A 40 MB setting is written with commit, so it is on disk before the cache is initialised
        // from the settings.
        app.getSharedPreferences("settings", 0).edit().putInt("disk_cache_size_mb", 40).commit()
        TaldedorApplication.getCache().init(app)
        // tearDown drops the current Glide instance, so Glide.get builds a new one after the
        // setting is in place.
        Glide.tearDown()
        // Reads a possibly private field by name, searching from the runtime class up through its
        // superclasses. A name that is found nowhere runs past the top superclass and throws, and
        // a null value throws on !!.
        fun Any.field(name: String): Any {
            var type: Class<*> = javaClass
            while (type.declaredFields.none { it.name == name }) type = type.superclass
            return type.getDeclaredField(name).apply { isAccessible = true }.get(this)!!
        }
        val disk = Glide.get(app).field("engine").field("diskCacheProvider").field("factory")
        // 40 × 1048576 = 41,943,040, the megabyte setting as a byte count in the disk-cache
        // factory.
        assertEquals(40 * 1048576L, disk.field("diskCacheSize"))
    }
}
