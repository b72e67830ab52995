package account

import android.content.SharedPreferences
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.domain.entity.Profile

/**
 * The signed-in user, if any. session.SessionProvider names the same class.
 */
class SessionManager {
    val isLoggedIn: Boolean
        get() = AppPrefs.userToken != null

    val isAuthorized: Boolean
        get() = isLoggedIn

    val profile: Profile?
        get() = AppPrefs.profile

    val username: String?
        get() = AppPrefs.username

    fun isLoggedUser(): Boolean = isLoggedIn

    /**
     * Calls [action] with the user's name each time someone signs in (the name is stored last,
     * after the tokens and the profile) or out (null), until the returned handle is closed.
     */
    fun onChange(action: (String?) -> Unit): AutoCloseable {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> if (key == AppPrefs::username.name) action(username) }
        AppPrefs.preferences.registerOnSharedPreferenceChangeListener(listener)
        return AutoCloseable { AppPrefs.preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
