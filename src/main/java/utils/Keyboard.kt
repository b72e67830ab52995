/*
 * Hides the soft keyboard for an activity, using its focused view, or the window's decor view when
 * none has focus.
 */
package utils

import android.app.Activity
import util.ViewUtils

fun Activity.hideKeyboard() = ViewUtils.hideKeyboard(this, currentFocus ?: window.decorView)

@JvmName("hideActivityKeyboard")
fun hideKeyboard(activity: Activity) = activity.hideKeyboard()
