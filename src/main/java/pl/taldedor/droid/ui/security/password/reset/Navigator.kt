package pl.taldedor.droid.ui.security.password.reset

import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import base.BaseActivity
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.AuthActivity
import pl.taldedor.droid.ui.security.confirm.ConfirmType

/** Moves the sign-in flows on, in the sign-in screen that is shown. */
class Navigator {
    private val navController
        get() = (BaseActivity.shown?.get() as? AuthActivity)?.navController

    /** The confirmation of [type] in place of the form that was sent. */
    fun goToConfirmFragment(type: ConfirmType = ConfirmType.PASSWORD_RESET) {
        val navController = navController ?: return
        val options = NavOptions.Builder().setPopUpTo(navController.currentDestination!!.id, true).build()
        navController.navigate(R.id.confirm, bundleOf("type" to type), options)
    }

    /** Login with the new password, in place of the form that set it. */
    fun goBackToPassword() {
        val options = NavOptions.Builder().setPopUpTo(R.id.login_auth, false).build()
        navController?.navigate(R.id.loginFragment, null, options)
    }

    /** Back to the sign-in's start, which closes it once the user is signed in. */
    fun goBackToStart() {
        navController?.popBackStack(R.id.login_auth, false)
    }
}
