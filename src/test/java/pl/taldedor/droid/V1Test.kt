package pl.taldedor.droid

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import org.robolectric.Robolectric
import org.robolectric.fakes.RoboMenuItem
import android.preference.PreferenceManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import pl.taldedor.droid.logic.User

/** The first version's screens keep their session and widget state in statics: each test starts logged out. */
abstract class V1Test : AppTest() {
    val seed: JsonObject = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
    val seedLinks: List<JsonObject> get() = seed["links"].asJsonArray.map { it.asJsonObject }

    @Before
    fun loggedOut() {
        User.logout()
        WykopdroidWidgetConfig.widgets.clear()
    }

    /** Stores the account the v1 screens log in with, as their settings store it. */
    fun storeAccount(login: String, password: String) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(Helpers.PREFS_LOGIN, login)
            .putString(Helpers.PREFS_PASSWORD, Crypto.encrypt("PASSWORD_ENCRYPTION_KEY_PLACEHOLDER", password))
            .commit()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    /** The rows a list shows (its footer aside). */
    fun ListView.items(): List<Any> = (0 until adapter.count).mapNotNull { adapter.getItem(it) }

    /** The row view a list shows at [position]. */
    fun ListView.row(position: Int): View = adapter.getView(position, null, this)

    /** A context menu item as the host hands it over for a long-pressed row. */
    fun contextItem(id: Int, list: ListView, position: Int, title: String = ""): MenuItem = object : RoboMenuItem(id) {
        override fun getMenuInfo(): ContextMenu.ContextMenuInfo = AdapterView.AdapterContextMenuInfo(list, position, 0)
    }.also { it.setTitle(title) }
}
