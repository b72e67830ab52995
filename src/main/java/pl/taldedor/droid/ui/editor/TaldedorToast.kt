/*
 * Shows the given text as a long-lasting toast in the given context.
 */
package pl.taldedor.droid.ui.editor

import android.content.Context
import android.widget.Toast

/** The app's short messages. */
object TaldedorToast {
    fun showTaldedorInfoToast(text: String, context: Context) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}
