package player

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import pl.taldedor.mediaplayer.MediaPlayerView

/** A tweet's page in the player: links leave it for [player]'s handler; [kind] 1 is the tweet. */
class PlayerWebViewClient(private val player: MediaPlayerView, private val kind: Int) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        player.openExternally(request.url.toString())
        return true
    }
}

/** An Instagram post in the player: it stays on its own page. */
class InstagramWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        !request.url.host.orEmpty().endsWith("instagram.com")
}
