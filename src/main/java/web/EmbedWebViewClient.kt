package web

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** An embedded player's page in [webView]: it stays at [url]. */
class EmbedWebViewClient(private val webView: WebView, private val url: String) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        request.url.toString() != url
}
