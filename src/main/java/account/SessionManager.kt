package account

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
}
