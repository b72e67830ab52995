package base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewAnimator
import androidx.viewbinding.ViewBinding

/**
 * A screen whose content loads from the server: [setupStateViews] names the animator that shows
 * the progress (child 0), the content (child 1) or [errorView] (child 2).
 */
abstract class BindingFragment<VB : ViewBinding>(
    bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : BaseFragment<VB>(bindingInflater) {

    private var stateViews: ViewAnimator? = null

    fun setupStateViews(switcher: ViewAnimator, errorView: View) {
        stateViews = switcher
        switcher.displayedChild = 0
    }

    fun showContent() {
        stateViews?.displayedChild = 1
    }

    fun showErrorView() {
        stateViews?.displayedChild = 2
    }
}
