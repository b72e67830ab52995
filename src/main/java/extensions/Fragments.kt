package extensions

import Wb.animateSlide
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.AnimRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Runs [block] once the fragment's view has been laid out. */
fun Fragment.runWhenReady(block: () -> Unit) {
    view?.post(block)
}

/** A bundle of string pairs: key, value, key, value, ... */
fun stringBundleOf(vararg keysAndValues: String): Bundle =
    bundleOf(*keysAndValues.toList().chunked(2).map { (key, value) -> key to value }.toTypedArray())

/** Plays animation [animRes] on the view, then [onEnd]. */
fun View.playAnimation(@AnimRes animRes: Int, onEnd: () -> Unit) = animateSlide(animRes, endListener = onEnd)

/** Makes [toolbar] the activity's action bar. */
fun Fragment.setSupportActionBar(toolbar: Toolbar) {
    (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
}

/** Loads the image at [url] with [corners] rounded, showing [placeholder] until then or when there is none. */
fun ImageView.loadImage(url: String?, corners: Int, @DrawableRes placeholder: Int, crossFade: Boolean) {
    if (url.isNullOrEmpty()) return setImageResource(placeholder)
    Glide.with(this).load(url).transform(RoundedCorners(corners)).placeholder(placeholder).error(placeholder).into(this)
}

fun ImageView.tintImage(@ColorInt color: Int) = setColorFilter(color)
