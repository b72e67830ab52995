package base

import java.lang.ref.WeakReference

/**
 * A [WykopActivity] whose progress is shown through [showProgress].
 */
abstract class BaseActivity : WykopActivity() {
    abstract fun showProgress(show: Boolean)

    override fun setProgressVisible(isVisible: Boolean) = showProgress(isVisible)

    override fun onResume() {
        super.onResume()
        shown = WeakReference(this)
    }

    companion object {
        /** The one of these activities on screen last, for the navigators of its flows. */
        var shown: WeakReference<BaseActivity>? = null
    }
}
