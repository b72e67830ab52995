package pl.taldedor.droid

import android.os.Looper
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
}
