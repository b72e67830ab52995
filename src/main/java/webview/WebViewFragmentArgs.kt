package webview

import android.os.Bundle
import androidx.navigation.NavArgs

/** The web page at [url], titled with string [webTitleRes]. */
data class WebViewFragmentArgs(val url: String, val webTitleRes: Int) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = WebViewFragmentArgs(bundle.getString("url")!!, bundle.getInt("webTitleRes"))
    }
}
