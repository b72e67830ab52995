package extensions

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import databinding.LayoutMainToolbarBinding
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.MainActivity
import utils.setNoInternetError

/** A tap on [toolbar] runs [onClick]. */
fun setOnToolbarClick(toolbar: Toolbar, onClick: () -> Unit) = toolbar.setOnClickListener { onClick() }

/** The header's title shows [state]. */
fun bindHeaderState(header: LayoutMainToolbarBinding, activity: MainActivity, state: String) {
    header.title.text = state
}

/** The header's subtitle shows [info]. */
fun bindHeaderInfo(header: LayoutMainToolbarBinding, activity: MainActivity, info: String) {
    header.subTitle.text = info
}

/** [errorView] tells what [error] is; a tap on it runs [retry]. */
fun showErrorView(errorView: TextView, context: android.content.Context, error: Exception, retry: () -> Unit) =
    errorView.setNoInternetError(context, error, retry)
