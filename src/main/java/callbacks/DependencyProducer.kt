/*
 * Supplies an object that a Fragment gets from Koin, picked by a numeric index, as a no-argument
 * function.
 */
package callbacks

import account.SessionManager
import androidx.fragment.app.Fragment
import org.koin.android.ext.android.get

/** What [fragment] has injected: [index] 29 the session. */
class DependencyProducer(private val fragment: Fragment, private val index: Int) : () -> Any? {
    /**
     * Only index 29 is handled; any other index throws IllegalArgumentException when invoked.
     */
    override fun invoke(): Any? = when (index) {
        29 -> fragment.get<SessionManager>()
        else -> throw IllegalArgumentException("no dependency $index")
    }
}
