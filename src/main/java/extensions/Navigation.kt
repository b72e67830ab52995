package extensions

import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import pl.taldedor.droid.R
import util.ViewUtils

/** Navigates by [directions] where they lead from the screen shown; elsewhere nothing happens. */
fun NavController.navigateSafe(directions: NavDirections) = ViewUtils.navigateTo(this, directions)

/** The toolbar shows the back arrow, which runs [onBack]. */
fun Toolbar.setupNavigation(onBack: () -> Unit) {
    setNavigationIcon(R.drawable.ic_toolbar_back)
    setNavigationOnClickListener { onBack() }
}
