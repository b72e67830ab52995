/*
 * Turns a text field's edits into a flow of its current text, and reads its text as a plain
 * String.
 */
package extensions

import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The field's text after each change. */
fun TextView.textChanges(): Flow<CharSequence> = callbackFlow {
    val watcher = doAfterTextChanged { trySend(it ?: "") }
    // When the collector is cancelled, the watcher is removed from the field.
    awaitClose { removeTextChangedListener(watcher) }
}

fun TextView.textString(): String = text.toString()
