/*
 * Gives BaseBackActivity the registration screen's content and title: createFragment returns a
 * fresh RegistrationFragment and getTitleResId returns the register_new_user string.
 */
package pl.taldedor.droid.app.login.activity

import androidx.fragment.app.Fragment
import pl.taldedor.droid.R
import pl.taldedor.droid.activities.BaseBackActivity
import pl.taldedor.droid.app.login.fragment.RegistrationFragment

class RegistrationUserActivity : BaseBackActivity() {

    override fun createFragment(): Fragment {
        return RegistrationFragment.newInstance()
    }

    override fun getTitleResId(): Int {
        return R.string.register_new_user
    }

}
