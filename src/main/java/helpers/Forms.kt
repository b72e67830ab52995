package helpers

import android.text.Spanned
import android.view.View
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

/** Runs a form's checks: each field with the message it shows, null when its value passes. */
fun checkFields(checks: () -> Map<View, () -> String?>): Map<View, String?> = checks().mapValues { it.value() }

/** The string [id], whose HTML tags (bold, links) are kept. */
fun htmlText(@StringRes id: Int, fragment: Fragment): Spanned =
    HtmlCompat.fromHtml(fragment.getString(id), HtmlCompat.FROM_HTML_MODE_LEGACY)
