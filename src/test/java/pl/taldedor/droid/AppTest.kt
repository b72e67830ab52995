package pl.taldedor.droid

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Before
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pl.taldedor.droid.application.TaldedorApplication
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.data.persistence.EntriesPrefs
import pl.taldedor.droid.data.persistence.FeedPrefs
import pl.taldedor.droid.data.persistence.LocalSettingsPrefs
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs
import pl.taldedor.droid.data.wykopapiv2.Login
import pl.taldedor.droid.data.wykopapiv2.User
import pl.taldedor.droid.service.TaldedorFirebaseMessagingService
import pl.taldedor.droid.ui.AuthActivity
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.security.auth.AuthFragment
import pl.taldedor.droid.ui.security.login.LoginFragment
import server.StubServer

/** The screen that the main screen's navigation host shows now. */
val MainActivity.screen: Fragment?
    get() = (supportFragmentManager.findFragmentById(R.id.navigationHost) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

/** The screen of the sign-in shown now. */
val AuthActivity.screen: Fragment?
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

/**
 * Runs the app against the stand-in server, with WorkManager started as the Android host would
 * start it; the preference files start empty.
 */
abstract class AppTest {
    lateinit var server: StubServer

    val app: TaldedorApp
        get() = RuntimeEnvironment.getApplication() as TaldedorApp

    val workManager: WorkManager
        get() = WorkManager.getInstance(app)

    @Before
    fun startHost() {
        server = StubServer.start(0)
        System.setProperty("taldedor.api", server.baseUrl())
        // Work of the previous test's app may have resolved the app's singletons late (the module
        // definitions are shared objects): the graph is started again, pointing at this server.
        stopKoin()
        startKoin {
            androidContext(app)
            modules(app.modules)
        }
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        listOf(AppPrefs, FeedPrefs, EntriesPrefs, LocalSettingsPrefs, RemoteSettingsPrefs).forEach { it.clear() }
        // FileProvider keeps the folders of the first app that it served; each test's app has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Material's snackbars queue behind the one shown last in the process, whose timeout went with the previous
        // test's main thread: each test's app starts with none shown.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopHost() {
        // The main screens end as Android ends them, so that their listeners don't outlive the test.
        mainScreens.forEach { screen ->
            val state = screen.get().lifecycle.currentState
            if (state.isAtLeast(Lifecycle.State.RESUMED)) screen.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) screen.stop()
            if (state.isAtLeast(Lifecycle.State.CREATED)) screen.destroy()
        }
        server.stop()
        stopKoin()
    }

    /** Lets the main thread and the app's background work run until [condition] holds. */
    fun waitUntil(state: () -> Any? = { null }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time: ${state()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** Meets the constraints and the period of the work [id], as they are met on a device in time. */
    fun release(id: UUID) {
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        driver.setAllConstraintsMet(id)
        runCatching { driver.setPeriodDelayMet(id) }
    }

    /** The intent of the notification that a push with [data] posts. */
    fun push(vararg data: Pair<String, String>): Intent {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.setupService(TaldedorFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(bundleOf(*data)))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        return shadowOf(notification.contentIntent).savedIntent
    }

    /** A token for [subject] that the stand-in server takes for ten minutes. */
    fun token(subject: String): String = server.issueToken(subject, System.currentTimeMillis() / 1000 + 600)

    lateinit var host: ActivityController<MainActivity>
    private val mainScreens = mutableListOf<ActivityController<MainActivity>>()

    /** Starts a main screen as the launcher does (with [intent]). */
    fun startMain(intent: Intent? = null): MainActivity {
        host = (if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)).setup()
        mainScreens += host
        return host.get()
    }

    /** Starts the main screen (with [intent]), signed in as [user] if one is given. */
    fun launch(user: String? = null, intent: Intent? = null): MainActivity {
        AppPrefs.appToken = token("app")
        user?.let { AppPrefs.userToken = token(it); AppPrefs.username = it }
        return startMain(intent)
    }

    /**
     * The texts of the snackbars that this screen shows from now on. A snackbar may come and go
     * between two looks at the screen, when work on another thread moves the test's clock on.
     */
    fun Activity.snackbars(): List<String> {
        val texts = mutableListOf<String>()
        requireViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                child.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.let { texts += it.text.toString() }
            }

            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        return texts
    }

    /** Waits for the screen of type [F] and its view. */
    inline fun <reified F : Fragment> MainActivity.awaitScreen(): F {
        waitUntil({ screen }) { (screen as? F)?.view != null }
        return screen as F
    }

    inline fun <reified F : Fragment> AuthActivity.awaitScreen(): F {
        waitUntil({ screen }) { screen is F && screen!!.view != null }
        return screen as F
    }

    fun AuthActivity.login(username: String, password: String) {
        awaitScreen<AuthFragment>().binding.buttonLogin.performClick()
        val login = awaitScreen<LoginFragment>()
        login.binding.usernameInput.setText(username)
        login.binding.passwordInput.setText(password)
        login.binding.loginButton.performClick()
    }

    /** Signs anna in on the sign-in screen that [intent] starts, and waits until it closes. */
    fun signInThrough(intent: Intent) {
        val auth = Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
        auth.login("anna", "tajne-haslo-1")
        waitUntil { auth.isFinishing }
    }

    /** The row at [position], once the list has it, laid out as the screen shows it. */
    fun RecyclerView.row(position: Int): View {
        waitUntil { (adapter?.itemCount ?: 0) > position }
        measure(0, 0)
        layout(0, 0, 1000, 20000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The server's answer to [method] [path] with [body], asked as [user]. */
    fun call(path: String, user: String = "anna", method: String = "GET", body: String? = null): JsonObject {
        val request = HttpRequest.newBuilder(URI(server.baseUrl() + path)).header("Authorization", "Bearer ${token(user)}")
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody()).build()
        return JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).asJsonObject
    }

    /** Signs [login] in to the older screens' session, with a token that the server takes. */
    fun signIn(login: String) = TaldedorApplication.saveLogin(Login().apply {
        profile = User().also { it.login = login }
        userkey = token(login)
    }, "")

    fun uniqueWork(name: String): UUID = workManager.getWorkInfosForUniqueWork(name).get().single().id

    fun taggedWork(tag: String): UUID = workManager.getWorkInfosByTag(tag).get().last().id

    /** Releases the one-time work [id] and waits until it is done, or waits to be retried. */
    fun outcome(id: UUID): WorkInfo {
        release(id)
        lateinit var info: WorkInfo
        waitUntil {
            info = workManager.getWorkInfoById(id).get()!!
            info.state.isFinished || (info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0)
        }
        return info
    }
}
