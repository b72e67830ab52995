package utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import extensions.getErrorMessage
import util.setupWithBackButton

/** Makes [toolbar] the screen's action bar, whose back arrow leaves the screen. */
fun Fragment.setUpNavigation(toolbar: Toolbar) = setupWithBackButton(this, toolbar)

/** While [owner] lives, [onChange] hears whether the device is online, first at once. */
fun Activity.watchConnection(owner: LifecycleOwner, onChange: (Boolean) -> Unit) {
    val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = runOnUiThread { onChange(true) }
        override fun onLost(network: Network) = runOnUiThread { onChange(false) }
    }
    onChange(connectivity.activeNetwork != null)
    connectivity.registerDefaultNetworkCallback(callback)
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) = connectivity.unregisterNetworkCallback(callback)
    })
}

/** Tells what went wrong in [e]; a tap on the message runs [onRetry]. */
fun TextView.setNoInternetError(context: Context, e: Exception, onRetry: () -> Unit) {
    text = getErrorMessage(e, context.resources, false)
    setOnClickListener { onRetry() }
}
