package util

import android.content.Intent
import androidx.fragment.app.Fragment
import pl.taldedor.droid.ui.AuthActivity

/** Opens the sign-in over [fragment]'s screen. */
fun startLogin(fragment: Fragment) {
    fragment.startActivity(Intent(fragment.requireContext(), AuthActivity::class.java))
}
