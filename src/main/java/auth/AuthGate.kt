package auth

import pl.taldedor.droid.data.persistence.AppPrefs

/**
 * Stands in front of the main screen while a code authentication is under way.
 */
class AuthGate {
    fun isEnabled(): Boolean = AppPrefs.codeAuthState != null
}
