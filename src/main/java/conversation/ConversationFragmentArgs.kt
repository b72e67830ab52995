package conversation

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import pl.taldedor.droid.domain.entity.User

/** The conversation screen's arguments: the other [user] (picked from a search), or only their [username] (a profile, a push). */
data class ConversationFragmentArgs(val user: User? = null, val username: String? = null) : NavArgs {
    val recipient: String
        get() = user?.username ?: username.orEmpty()

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            ConversationFragmentArgs(BundleCompat.getParcelable(bundle, "user", User::class.java), bundle.getString("username"))
    }
}
