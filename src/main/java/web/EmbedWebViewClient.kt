package web

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import pl.taldedor.mediaplayer.FullscreenTikTokActivity

/** An embedded TikTok player's page in [webView]: it stays at [url]; a page it opens shows full screen. */
class EmbedWebViewClient(private val webView: WebView, private val url: String) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (request.url.toString() == url) return false
        webView.context.startActivity(Intent(webView.context, FullscreenTikTokActivity::class.java).putExtra("tiktok_url", request.url.toString()))
        return true
    }
}
