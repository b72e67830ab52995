package extensions

import android.content.Intent
import android.net.Uri
import pl.taldedor.droid.ui.MainActivity

/** Opens the destination of the main graph that [uri] links to. */
fun MainActivity.handleDeepLink(uri: Uri) {
    navController.handleDeepLink(Intent(Intent.ACTION_VIEW, uri))
}
