package utils

import android.app.Activity
import com.google.android.material.snackbar.Snackbar

/** Shows [string] briefly at the bottom of the screen. */
fun Activity.showSnackbar(string: String) = Snackbar.make(requireViewById<android.view.View>(android.R.id.content), string, Snackbar.LENGTH_SHORT).show()
