package player

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import playerbinding.FullscreenYoutubeBinding

/** Plays [type]'s video in [activity] from [seconds] once the YouTube player is ready; the toggle leaves the full screen. */
class FullscreenYouTubePlayerListener(
    private val activity: Activity,
    private val binding: FullscreenYoutubeBinding,
    private val type: YouTubePlayerType,
    private val seconds: Float,
) : AbstractYouTubePlayerListener() {
    init {
        binding.fullscreenButton.setOnClickListener { activity.finish() }
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {
        youTubePlayer.loadVideo(type.videoId, seconds)
    }
}

/** The YouTube page's own full screen: [activity] is full screen already, and leaving it closes the activity. */
class FullscreenToggleListener(private val binding: FullscreenYoutubeBinding, private val activity: Activity) : FullscreenListener {
    override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) = Unit

    override fun onExitFullscreen() {
        binding.setIsFullscreen(false)
        activity.finish()
    }
}

/** A page full screen in [activity]: [kind] 0 a TikTok video, which stays on its site; links elsewhere open outside the app. */
class FullscreenWebViewClient(private val activity: Activity, private val kind: Int) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (request.url.host.orEmpty().endsWith("tiktok.com")) return false
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
        } catch (e: ActivityNotFoundException) {
            // No installed app handles this link; stay on the current page.
        }
        return true
    }
}
