package util

import androidx.fragment.app.Fragment
import utils.showLoginScreen

/** Opens the sign-in over [fragment]'s screen. */
fun startLogin(fragment: Fragment) = fragment.showLoginScreen()
