package webview

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/** Tells [onStart] when a page starts loading and [onFinished] when it has loaded. */
class LoadingWebViewClient(
    private val onStart: () -> Unit,
    private val onFinished: (WebView, String) -> Unit,
) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) = onStart()

    override fun onPageFinished(view: WebView, url: String) = onFinished(view, url)
}
