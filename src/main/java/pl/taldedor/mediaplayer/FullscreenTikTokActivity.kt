/*
 * Opens the URL from the tiktok_url extra in a full-screen WebView with JavaScript and DOM storage
 * on, and closes at once if the extra is missing.
 */
package pl.taldedor.mediaplayer

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import player.FullscreenWebViewClient

class FullscreenTikTokActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val url = intent.getStringExtra("tiktok_url")
    // The return is needed because finish does not end onCreate; without it, a null URL would
    // reach loadUrl.
    if (url == null) {
      finish()
      return
    }
    setContentView(
      WebView(this).apply {
        id = com.banuba.sdk.camera.R.id.camera_view
        settings.apply {
          javaScriptEnabled = true
          domStorageEnabled = true
          setSafeBrowsingEnabled(true)
        }
        webViewClient = FullscreenWebViewClient(this@FullscreenTikTokActivity, 0)
        loadUrl(url)
      },
    )
  }
}
