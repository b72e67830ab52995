package util

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import kotlin.math.ceil
import timber.log.Timber
import pl.taldedor.droid.data.network.model.Pagination

object ViewUtils {

    /** The older screens' view helpers: visibility, and density-independent pixels in pixels. */
    @JvmStatic
    fun show(view: View?) = setVisible(view, true)

    @JvmStatic
    fun hide(view: View?) = setVisible(view, false)

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

    fun getColorFromAttr(context: Context, attr: Int): Int =
        TypedValue().also { context.theme.resolveAttribute(attr, it, true) }.data

    /**
     * Navigates by [directions]; where they lead nowhere from the current destination (a second
     * tap after the first has navigated, say), nothing happens.
     */
    fun navigateTo(navController: NavController, directions: NavDirections) {
        try {
            navController.navigate(directions)
        } catch (e: IllegalArgumentException) {
            Timber.w(e)
        }
    }

    fun addOnBackPressedCallback(activity: ComponentActivity, owner: LifecycleOwner, onBack: () -> Unit) {
        activity.onBackPressedDispatcher.addCallback(owner) { onBack() }
    }

    /** The number of pages of [pagination]'s size that hold all its items. */
    fun calculatePageCount(pagination: Pagination): Int =
        ceil(pagination.total / pagination.perPage.coerceAtLeast(1).toDouble()).toInt()
}
