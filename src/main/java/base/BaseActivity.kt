package base

/**
 * A [WykopActivity] whose progress is shown through [showProgress].
 */
abstract class BaseActivity : WykopActivity() {
    abstract fun showProgress(show: Boolean)

    override fun setProgressVisible(isVisible: Boolean) = showProgress(isVisible)
}
