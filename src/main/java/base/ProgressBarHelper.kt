package base

import androidx.fragment.app.Fragment

/** Shows and hides the progress of the activity that hosts [fragment]. */
class ProgressBarHelper(private val fragment: Fragment) {
    fun showProgressBar() {
        (fragment.activity as? WykopActivity)?.setProgressVisible(true)
    }

    fun hideProgressBar() {
        (fragment.activity as? WykopActivity)?.setProgressVisible(false)
    }
}
