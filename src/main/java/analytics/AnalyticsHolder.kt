package analytics

/**
 * The app's analytics: screens log their views through [wrapper] while [enabled] is set.
 */
object AnalyticsHolder {
    var enabled: Boolean = false
    var wrapper: AnalyticsWrapper? = null

    val isEnabled: Boolean
        get() = enabled

    val tracker: AnalyticsWrapper?
        get() = wrapper

    val instance: AnalyticsWrapper?
        get() = wrapper

    val provider: AnalyticsWrapper?
        get() = wrapper
}
