package account

import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.domain.entity.Profile

/**
 * The signed-in user, if any.
 */
class SessionManager {
    val isLoggedIn: Boolean
        get() = AppPrefs.userToken != null

    val profile: Profile?
        get() = AppPrefs.profile
}
