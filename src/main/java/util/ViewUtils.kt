package util

import Wb.animateSlide
import Wb.toPixels
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.Patterns
import android.util.Size
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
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

    fun hideKeyboard(context: Context, view: View) = hideKeyboardFromView(context, view)

    /** The number of pages of [pagination]'s size that hold all its items. */
    fun calculatePageCount(pagination: Pagination): Int =
        ceil(pagination.total / pagination.perPage.coerceAtLeast(1).toDouble()).toInt()

    /** The display's size in pixels. */
    fun getDisplay(context: Context): Size =
        Point().also { (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(it) }
            .let { Size(it.x, it.y) }

    fun dpToPx(context: Context, dp: Int): Int = context.resources.toPixels(dp)

    /** Shows the GIF at [url], moving only when [animate]. */
    fun loadGif(view: ImageView, url: String, animate: Boolean) {
        if (animate) Glide.with(view).asGif().load(url).into(view) else Glide.with(view).asBitmap().load(url).into(view)
    }

    /** Colours the text with [colorRes], or with the theme's text colour when null. */
    fun setTextColorRes(view: TextView, @ColorRes colorRes: Int?) {
        if (colorRes != null) view.setTextColor(ContextCompat.getColor(view.context, colorRes))
        else view.setTextColor(getColorFromAttr(view.context, android.R.attr.textColorPrimary))
    }

    /** The text of [view], trimmed. */
    fun getContent(view: TextView): String = view.text.toString().trim()

    fun showKeyboard(context: Context, view: View) {
        view.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }

    fun hideKeyboard(activity: Activity) = hideKeyboardFromView(activity, activity.currentFocus ?: View(activity))

    fun hideKeyboardFromView(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shows or hides [view] with animation [animRes]: [onStart] when it starts, [onEnd] when it
     * ends; [visibility] 2 toggles the view.
     */
    fun animateLayout(view: View, animRes: Int, onStart: () -> Unit, onEnd: () -> Unit, visibility: Int) {
        view.visibility = if (visibility != 2) visibility else if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        view.animateSlide(animRes, onStart, onEnd)
    }

    fun isUrl(text: String): Boolean = Patterns.WEB_URL.matcher(text).matches()

    fun setOnRestrictionsChangeListener(view: View, onChange: () -> Unit) = view.setOnClickListener { onChange() }
}
