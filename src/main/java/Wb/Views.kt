package Wb

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.provider.OpenableColumns
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File
import util.ViewUtils

/** Plays slide animation [animRes]: [startListener] when it starts, [endListener] when it ends. */
fun View.animateSlide(@AnimRes animRes: Int, startListener: () -> Unit = {}, endListener: () -> Unit = {}) {
    startAnimation(AnimationUtils.loadAnimation(context, animRes).apply {
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) = startListener()
            override fun onAnimationEnd(animation: Animation) = endListener()
            override fun onAnimationRepeat(animation: Animation) = Unit
        })
    })
}

/** The app's dialogs have rounded corners. */
fun MaterialDialog.applyDialogStyle() = cornerRadius(8f)

/** A new file in the app's cache for a photo to be taken. */
fun createImageFileName(context: Context): File =
    File(File(context.cacheDir, "images").apply { mkdirs() }, "photo_${System.currentTimeMillis()}.jpg")

fun Activity.hideKeyboard() = ViewUtils.hideKeyboard(this)

fun Context.hideKeyboardFrom(view: View) = ViewUtils.hideKeyboardFromView(this, view)

/** The file name that [uri] has for the user. */
fun toFileName(context: Context, uri: Uri): String =
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
        if (it.moveToFirst()) it.getString(0) else null
    } ?: uri.lastPathSegment.orEmpty()

fun Resources.toPixels(dp: Int): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics).toInt()
