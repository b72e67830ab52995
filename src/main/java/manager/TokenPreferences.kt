package manager

import pl.taldedor.droid.data.persistence.AppPrefs

/**
 * Keeps the app's own token.
 */
class TokenPreferences {
    fun set(token: String) {
        AppPrefs.appToken = token
    }
}
