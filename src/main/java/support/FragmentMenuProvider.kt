/*
 * Adds the microblog menu for index 1 only. It handles just that menu's compose item: a signed-in
 * user goes to the entry form, and anyone else gets the login screen.
 */
package support

import account.SessionManager
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import org.koin.android.ext.android.get
import pl.taldedor.droid.R
import util.ViewUtils
import utils.showLoginScreen

/** The menu of [fragment]'s screen: [index] 1 the microblog's, whose compose item opens the entry form for a signed-in user. */
class FragmentMenuProvider(private val fragment: Fragment, private val index: Int) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        if (index == 1) menuInflater.inflate(R.menu.menu_microblog, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Returning false leaves every other item to the rest of the menu's handlers.
        if (menuItem.itemId != R.id.compose_entry) return false
        // SessionManager is fetched from Koin on each tap, so the check uses the sign-in state at
        // that moment.
        if (fragment.get<SessionManager>().isLoggedIn) ViewUtils.navigateTo(fragment.findNavController(), ActionOnlyNavDirections(R.id.entryForm))
        else fragment.showLoginScreen()
        return true
    }
}
