package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Shows [message] under [title]; [onClose] runs when the user closes it. */
fun Activity.showDialog(message: String, title: String, onClose: () -> Unit) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener { onClose() }
        .show()
}
