package analytics

import appcontext.AppContextHolder
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Wraps the app's FirebaseAnalytics; [kind] 20 is the one kind the app makes.
 */
class AnalyticsWrapper(val kind: Int) {
    val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(AppContextHolder.context) }

    val instance: Any
        get() = analytics

    val client: Any
        get() = analytics
}
