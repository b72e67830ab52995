package appcontext

import android.content.Context
import com.chibatching.kotpref.Kotpref

/**
 * The application context, set once at start. Setting it also gives the preference models theirs.
 */
object AppContextHolder {
    private var appContext: Context? = null

    var context: Context
        get() = appContext ?: error("AppContextHolder.context is read before the application set it")
        set(value) {
            appContext = value
            Kotpref.init(value)
        }
}
