package extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Window
import androidx.appcompat.widget.Toolbar

/** A tapped item of the toolbar's menu goes to the screens' menus first; an item that none of them takes runs [action]. */
fun Toolbar.onMenuItemClick(action: () -> Unit) = setOnMenuItemClickListener { item ->
    if ((context as? Activity)?.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item) != true) action()
    true
}

/** Opens [url] in the app that shows it, in a task of its own when [newTask]. */
fun Context.openCustomUrl(url: String, newTask: Boolean) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { if (newTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
}
