package profile

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import pl.taldedor.droid.R
import util.ViewUtils

/** The profile of [username]; null or empty is the signed-in user's own. */
data class ProfileFragmentArgs(val username: String? = null) : NavArgs {
    fun toBundle() = bundleOf("username" to username)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ProfileFragmentArgs(bundle.getString("username"))
    }
}

/** Opens the profile of [username], or the own profile for null. */
fun openProfile(username: String?, navController: NavController) =
    ViewUtils.navigateTo(navController, object : NavDirections {
        override val actionId = R.id.profile
        override val arguments = ProfileFragmentArgs(username).toBundle()
    })

/** The conversation with [username]. */
data class ProfileToConversation(val username: String) : NavDirections {
    override val actionId = R.id.conversation
    override val arguments = bundleOf("username" to username)
}
