package extensions

import android.content.res.Resources
import androidx.fragment.app.Fragment
import java.io.IOException
import pl.taldedor.droid.R
import pl.taldedor.droid.exception.ApiException
import pl.taldedor.droid.exception.ApiExtendedException
import util.startLogin

/** What to tell the user about [e]: the server's message when it sent one, with its status when [withStatus]. */
fun getErrorMessage(e: Exception, resources: Resources, withStatus: Boolean): String = when {
    e is ApiExtendedException && e.errorResponse != null ->
        e.errorResponse.error.message + if (withStatus) " (${e.statusCode})" else ""
    e is IOException && e !is ApiException -> resources.getString(R.string.error_connection)
    else -> resources.getString(R.string.error_unknown)
}

/** Asks the user to sign in, for what only a signed-in user may do. */
fun Fragment.promptToLogin() = startLogin(this)
