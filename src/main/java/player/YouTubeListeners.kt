package player

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import databinding.YouTubeBinding
import pl.taldedor.mediaplayer.MediaPlayerView

/** Plays video [videoId] in [player] once the YouTube player is ready, from where it stopped; its toggle plays it full screen. */
class YouTubeReadyListener(
    private val videoId: String,
    private val player: MediaPlayerView,
    private val binding: YouTubeBinding,
) : AbstractYouTubePlayerListener() {
    override fun onReady(youTubePlayer: YouTubePlayer) {
        player.playbackController = youTubePlayer
        youTubePlayer.loadVideo(videoId, player.currentPlayerSeconds)
        binding.fullscreenButton.setOnClickListener { player.openFullscreen(YouTubePlayerType(videoId)) }
    }
}

/** Keeps [player]'s position in video [videoId] as it plays. */
class YouTubeStateListener(
    private val videoId: String,
    private val player: MediaPlayerView,
    private val binding: YouTubeBinding,
) : AbstractYouTubePlayerListener() {
    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        player.currentPlayerSeconds = second
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) = Unit
}
