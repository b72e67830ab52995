/*
 * Plays a video full screen, starting from a position passed in the intent. The player type extra
 * picks one of two paths. The first is a YouTube IFrame player with its controls hidden and
 * fullscreen toggling handled by FullscreenToggleListener. The second is an ExoPlayer for a plain
 * URL, whose fullscreen button closes the activity. Only the binding for the chosen path is
 * stored, and the lifecycle methods act on whichever one is non-null: onStop stops the ExoPlayer,
 * onStart prepares it again and onDestroy releases the players. If the type extra is missing, the
 * activity shows no content.
 */
package pl.taldedor.mediaplayer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import jobs.CancelableJob
import player.FullscreenToggleListener
import player.FullscreenYouTubePlayerListener
import player.PlayerType
import player.VideoPlayerType
import player.YouTubePlayerType
import playerbinding.FullscreenVideoBinding
import playerbinding.FullscreenYoutubeBinding
import tasks.Cancelable

class FullscreenMediaPlayerActivity : AppCompatActivity() {

  private var youtubeBinding: FullscreenYoutubeBinding? = null
  private var videoBinding: FullscreenVideoBinding? = null
  private var cancelable: Cancelable? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A position in seconds; without the extra, playback starts at 0.
    val currentSeconds = intent.getFloatExtra(
      "extra_seconds",
      0f,
    )
    when (val playerType = intent.getParcelableExtra<PlayerType>("extra_player_type")) {
      is YouTubePlayerType -> {
        val binding = FullscreenYoutubeBinding.inflate(layoutInflater).also {
          it.setIsFullscreen(true)
          setContentView(it.root)
        }

        val listener = FullscreenYouTubePlayerListener(
          this,
          binding,
          playerType,
          currentSeconds,
        )

        val fullscreenListener = FullscreenToggleListener(binding, this)

        val playerOptions = IFramePlayerOptions.Builder()
          .controls(0)
          .build()
        binding.youtubePlayerView.run {
          // Automatic initialization is switched off so that the view is set up only by the call
          // below, which passes the controls(0) options.
          enableAutomaticInitialization = false
          initialize(listener, playerOptions)
          // add fullscreen listener
          addFullscreenListener(fullscreenListener)
        }
        youtubeBinding = binding
      }

      is VideoPlayerType -> {
        val binding = FullscreenVideoBinding.inflate(layoutInflater).also {
          it.setIsFullscreen(true)
          setContentView(it.root)
        }
        val player = ExoPlayer.Builder(this).build()

        binding.playerView.run {
          this.player = player
          setFullscreenButtonClickListener {
            finish()
          }
        }

        player.setMediaItem(MediaItem.fromUri(playerType.url))
        // The float is cut to whole seconds before the change to milliseconds, so 12.7 s seeks to
        // 12000 ms.
        player.seekTo(currentSeconds.toLong() * 1000L)
        player.prepare()
        // Playback starts by itself once preparation completes.
        player.playWhenReady = true
        videoBinding = binding
      }

      null -> Unit
    }
  }

  override fun onDestroy() {
    // A null binding skips its release; the cast holds because playerView's player is only ever
    // set to the ExoPlayer built in onCreate.
    youtubeBinding?.youtubePlayerView?.release()
    videoBinding?.playerView?.player?.let {
      (it as ExoPlayer).release()
    }
    super.onDestroy()
  }

  override fun onStart() {
    super.onStart()
    // Prepares the player again after onStop stopped it; a no-op when it is already prepared.
    videoBinding?.playerView?.player?.prepare()
  }

  override fun onStop() {
    super.onStop()
    // Stopping here pairs with the prepare in onStart, so coming back to the activity loads the
    // media again.
    videoBinding?.playerView?.player?.let {
      (it as ExoPlayer).stop()
    }
    cancelable?.let {
      (it as CancelableJob).cancel()
    }
  }
}
