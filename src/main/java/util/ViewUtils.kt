package util

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import kotlin.math.ceil
import timber.log.Timber
import pl.taldedor.droid.data.network.model.Pagination

object ViewUtils {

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

    /**
     * While [owner] lives, the system navigation bar takes the screen's surface colour and back runs
     * [onBack].
     */
    fun navigateBarToSurfaceColor(activity: Activity, owner: LifecycleOwner, onBack: () -> Unit) {
        val window = activity.window
        val previous = window.navigationBarColor
        window.navigationBarColor = getColorFromAttr(activity, com.google.android.material.R.attr.colorSurface)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                window.navigationBarColor = previous
            }
        })
        addOnBackPressedCallback(activity as ComponentActivity, owner, onBack)
    }

    fun hideKeyboard(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The number of pages of [pagination]'s size that hold all its items. */
    fun calculatePageCount(pagination: Pagination): Int =
        ceil(pagination.total / pagination.perPage.coerceAtLeast(1).toDouble()).toInt()
}
