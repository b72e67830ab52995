package utils

import android.content.Context
import android.widget.Toast
import extensions.getErrorMessage
import pl.taldedor.droid.exception.ApiException
import pl.taldedor.droid.exception.UnauthorizedException

/**
 * Tells the user what went wrong: a call that needs a signed-in user opens sign-in, a server's or
 * the connection's error shows its message, any other error its own.
 */
class ErrorHandler(private val context: Context) {
    fun handle(error: Exception) {
        if (error is UnauthorizedException) return context.showLoginScreen()
        val message = error.message.takeUnless { error is ApiException || it == null }
            ?: getErrorMessage(error, context.resources, false)
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
