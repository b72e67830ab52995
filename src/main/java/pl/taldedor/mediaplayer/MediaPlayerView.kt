/*
 * Shows a thumbnail for a media link and, on tap, plays that link inside the view. Assigning
 * mediaUrl sorts the link by prefix into a MediaType, drops any player built for an earlier link
 * and picks either a play button or a text row. loadUrl then acts on that stored type: a YouTube
 * player, an ExoPlayer fed a direct video URL fetched in a coroutine, a WebView embed for Twitter,
 * TikTok and Instagram, or a hand-off to another app. The animator shows the thumbnail as child 0
 * and the player container as child 1. While attached, the view follows the host lifecycle and
 * keeps its own height tied to its width.
 */
package pl.taldedor.mediaplayer

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

import com.bumptech.glide.Glide
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions

import databinding.ExoPlayerBinding
import databinding.MediaPlayerBinding
import databinding.YouTubeBinding

import itemfix.ItemFixUrlFetcher

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

import player.InstagramWebViewClient
import player.MediaType
import player.PlayerType
import player.VideoPlayerType
import player.PlayerWebViewClient
import player.YouTubeReadyListener
import player.YouTubeStateListener

import retrofit2.HttpException

import streamable.StreamableUrlFetcher

import web.EmbedWebViewClient

class MediaPlayerView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0), DefaultLifecycleObserver {
    /**
     * The Main dispatcher lets fetch results build views directly; SupervisorJob keeps one failed
     * child coroutine from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Koin resolves these lazily through the getters below, so a fetcher is first created when a
     * GIF or VIDEO link is loaded.
     */
    private val streamableUrlFetcherLazy = KoinJavaComponent.inject<StreamableUrlFetcher>(StreamableUrlFetcher::class.java)
    private val itemFixUrlFetcherLazy = KoinJavaComponent.inject<ItemFixUrlFetcher>(ItemFixUrlFetcher::class.java)

    private val streamableUrlFetcher get() = streamableUrlFetcherLazy.value
    private val itemFixUrlFetcher get() = itemFixUrlFetcherLazy.value

    /**
     * Inflated with attachToRoot false and then added through also, so the binding's root is the
     * view actually added as a child.
     */
    private val viewHolder = MediaPlayerBinding.bind(
        LayoutInflater.from(context)
            .inflate(R.layout.media_player_view, this, false)
            .also {
                addView(it)
            }
    )

    /**
     * Built in startPlayer; the mediaUrl setter releases it and sets it to null when the link
     * changes.
     */
    private var player: ExoPlayer? = null
    /**
     * Invoked at the start of every loadUrl, before any loading begins.
     */
    var urlRequest: (() -> Unit)? = null
    /**
     * When set, it replaces the ACTION_VIEW intent in openExternally.
     */
    var externalLinkHandler: ((String) -> Unit)? = null

    /**
     * Position in seconds handed to the fullscreen activity. The ExoPlayer fullscreen button
     * updates it, releasePlayer resets it to 0, and it is public, so code outside this class can
     * also set it.
     */
    var currentPlayerSeconds: Float = 0f
    var mediaUrl: String? = null
        set(value) {
            // Every assignment resets the container to 200dp, even when the same link is set
            // again.
            setPlayerHeight(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, context?.resources?.displayMetrics).toInt()
            )

            // The first entry in declaration order with any matching prefix wins; a null link or
            // no match gives UNKNOWN.
            mediaType = when {
                value == null -> MediaType.UNKNOWN
                else -> MediaType.entries.firstOrNull { media ->
                    media.urlPrefixes.any { value.startsWith(it) }
                } ?: MediaType.UNKNOWN
            }

            // Only a new link discards the player and clears mediaItem. Setting the same link
            // again keeps mediaItem, so loadUrl for GIF or VIDEO returns early instead of building
            // a second player.
            if (value != field) {
                player?.release()
                player = null
                mediaItem = null
            }
            field = value
            // Clears any 404 message from an earlier link.
            viewHolder.tvErrorInfo.isVisible = false

            // TWITTER and UNKNOWN show the text row instead of the play button; both taps lead to
            // loadUrl through the listeners in init.
            when (mediaType) {
                MediaType.TWITTER -> {
                    viewHolder.playButton.isVisible = false
                    viewHolder.layoutText.isVisible = true
                    viewHolder.descriptionText.text = mediaType.urlPrefixes.firstOrNull()
                    viewHolder.statusIcon.setImageResource(R.drawable.black_twitter)
                }
                MediaType.UNKNOWN -> {
                    viewHolder.playButton.isVisible = false
                    viewHolder.layoutText.isVisible = true
                    viewHolder.descriptionText.text = mediaType.urlPrefixes.firstOrNull()
                    viewHolder.statusIcon.setImageResource(R.drawable.ic_media_unknown)
                }
                else -> {
                    viewHolder.playButton.isVisible = true
                    viewHolder.layoutText.isVisible = false
                }
            }
        }

    /**
     * Non-null means a player was already built for the current link; the GIF and VIDEO branches
     * of loadUrl use it as a guard.
     */
    private var mediaItem: MediaItem? = null
    /**
     * The pending URL fetch; loadUrl and stopPlayback cancel it so a late result cannot start a
     * player.
     */
    private var mediaJob: Job? = null

    /**
     * Set only by the mediaUrl setter. loadUrl acts on this value, not on its own url argument.
     */
    private var mediaType = MediaType.UNKNOWN

    /**
     * Kept so releasePlayer can release the YouTube player view; only the non-shorts YouTube path
     * sets it.
     */
    private var youTubeBinding: YouTubeBinding? = null
    /**
     * Public; stopPlayback pauses it when it is set.
     */
    var playbackController: YouTubePlayer? = null

    /**
     * Kept in a field so the exact instance can be removed again on detach.
     */
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener

    init {
        // Both tap targets load the current mediaUrl and do nothing while it is null.
        viewHolder.playButton.setOnClickListener {
            mediaUrl?.let { loadUrl(it) }
        }
        viewHolder.layoutText.setOnClickListener {
            mediaUrl?.let { loadUrl(it) }
        }
        // This runs on every layout pass. Height is width minus width/3.5, e.g. 1080 → 1080 −
        // 308.57 = 771. The parent's params keep their type and their width.
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val targetWidth = measuredWidth
            val targetHeight = (targetWidth - (targetWidth / 3.5)).toInt()
            // Set only when the height changes: new params lay the view out again.
            val params = layoutParams ?: return@OnGlobalLayoutListener
            if (params.height != targetHeight) {
                layoutParams = params.apply { height = targetHeight }
            }
        }
        // Registered at construction, so the view keeps its proportions before the first attach.
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Joins the lifecycle of the screen that shows the view: playback stops when it stops, and the
     * players go when it goes, or when the view leaves the window: it then shows its thumbnail,
     * whose play button starts a new player.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first stops a second registration when init already added the listener.
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Without a lifecycle owner in the view tree, the view never observes onStop or onDestroy.
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        releasePlayer()
        // Clearing mediaItem lets the next GIF or VIDEO load pass its guard and build a new
        // player.
        mediaItem = null
        viewHolder.animator.displayedChild = 0
        findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(this)
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }

    /** Plays [type] full screen from where it is now. */
    fun openFullscreen(type: PlayerType) {
        val intent = Intent(context, FullscreenMediaPlayerActivity::class.java)
        // The seconds come from currentPlayerSeconds, so callers update it first, as the ExoPlayer
        // fullscreen listener does.
        context.startActivity(intent.putExtra("extra_seconds", currentPlayerSeconds).putExtra("extra_player_type", type))
    }

    /**
     * onStop only pauses, while onDestroy frees the players.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        releasePlayer()
    }

    override fun onStop(owner: LifecycleOwner) {
        stopPlayback()
    }

    /**
     * A set externalLinkHandler takes precedence. Otherwise an ACTION_VIEW intent is sent, and
     * when no app can handle it nothing happens.
     */
    fun openExternally(urlString: String) {
        val handler = externalLinkHandler
        if (handler != null) {
            handler(urlString)
        } else {
            val url = Uri.parse(urlString)
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, url), null)
            } catch (_: ActivityNotFoundException) {
            }
        }
    }

    /**
     * The branch depends on mediaType, which was set from mediaUrl. Cancelling mediaJob first
     * keeps an earlier fetch from starting a player after this call.
     */
    fun loadUrl(url: String) {
        urlRequest?.invoke()
        mediaJob?.cancel()

        val viewBinder = viewHolder

        when (mediaType) {
            MediaType.YOUTUBE -> {
                // Switches to the player child and clears the container, so only one player view
                // is ever inside it.
                viewBinder.animator.displayedChild = 1
                viewBinder.playerContainer.removeAllViews()

                val youTubeBinder = YouTubeBinding.inflate(LayoutInflater.from(this.context), this.viewHolder.playerContainer, false)
                youTubeBinder.setFullscreen(false)
                viewBinder.playerContainer.addView(youTubeBinder.root)

                val videoId = Regex("(youtu.*be.*)\\/(watch\\?v=|embed\\/|v|shorts|)(.*?((?=[&#?])|$))").find(url)
                // Takes the last non-empty group, which is "abc123" in that example. When there is
                // no match, the id is "".
                val youTubeId = videoId?.groupValues?.last { it.isNotEmpty() } ?: ""

                if (videoId != null && videoId.groupValues.firstOrNull()?.startsWith("shorts") == true) {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                        this.setPackage("com.google.android.youtube")
                    }
                    // Tries the YouTube app first and falls back to any app that handles the link.
                    try {
                        this.context.startActivity(intent, null)
                    } catch (_: ActivityNotFoundException) {
                        this.context.startActivity(Intent(Intent.ACTION_VIEW, uri), null)
                    }
                } else {
                    val listener = YouTubeReadyListener(youTubeId, this, youTubeBinder)
                    val playerOptions = IFramePlayerOptions.Builder().controls(0).build()
                    val youTubePlayerListener = YouTubeStateListener(youTubeId, this, youTubeBinder)
                    youTubeBinder.youTubePlayerView.apply {
                        // Automatic initialization is turned off before the manual initialize
                        // call. controls(0) hides the IFrame player's own controls.
                        enableAutomaticInitialization = false
                        initialize(listener, playerOptions)
                        addYouTubePlayerListener(youTubePlayerListener)
                    }
                    youTubeBinding = youTubeBinder
                }
            }
            MediaType.GIF -> {
                // A player for this link already exists, so nothing is reloaded.
                if (mediaItem != null) return
                // GIF links are resolved through streamableUrlFetcher and VIDEO links through
                // itemFixUrlFetcher. Only HTTP 404 shows a message; other failures and IO errors
                // leave the thumbnail on screen, because startPlayer is never reached.
                mediaJob = scope.launch {
                    try {
                        startPlayer(streamableUrlFetcher.fetchVideoUrl(url))
                    } catch (e: HttpException) {
                        showErrorForStatus(e.code())
                    } catch (_: IOException) {
                    }
                }
            }
            MediaType.VIDEO -> {
                if (mediaItem != null) return
                mediaJob = scope.launch {
                    try {
                        startPlayer(itemFixUrlFetcher.fetchVideoUrl(url))
                    } catch (e: HttpException) {
                        showErrorForStatus(e.code())
                    } catch (_: IOException) {
                    }
                }
            }
            MediaType.UNKNOWN -> openExternally(url)
            MediaType.TWITTER -> {
                // Uses the last path segment as the tweet id, so ".../status/12345" gives "12345".
                // With no segment, the link is opened externally.
                val tweetId = Uri.parse(url).lastPathSegment ?: return openExternally(url)
                viewBinder.animator.displayedChild = 1
                viewBinder.playerContainer.removeAllViews()
                // WRAP_CONTENT lets the container follow the WebView's ratio instead of the fixed
                // 200dp.
                setPlayerHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT)

                val webView = WebView(context).apply {
                    id = R.id.twitter_webview
                    // The 0x0 size lets the constraints and ratio set below decide the real size.
                    layoutParams = ConstraintLayout.LayoutParams(0, 0)
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.safeBrowsingEnabled = true
                    webViewClient = PlayerWebViewClient(this@MediaPlayerView, 1)

                    // Embeds the tweet through Twitter's iframe widget; the id is encoded so it stays inside the src attribute.
                    loadData("<style type='text/css'> " +
                            "body { margin: 0; padding: 0; width: 99%; height: 100%; } " +
                        "</style>" +
                        "<iframe height='100%' width='100%' frameborder='0' " +
                        "allow='autoplay' " +
                        "src='https://platform.twitter.com/embed/Tweet.html?dnt=false&embedId=twitter-widget-0&features=eyJ0ZndfZXhwZXJpbWVudHNfY29va2llX2V4cGlyYXRpb24iOnsiYnVja2V0IjoxMjA5NjAwLCJ2ZXJzaW9uIjpudWxsfSwidGZ3X3JlZnNyY19zZXNzaW9uIjp7ImJ1Y2tldCI6Im9mZiIsInZlcnNpb24iOm51bGx9LCJ0Zndfc2Vuc2l0aXZlX21lZGlhX2ludGVyc3RpdGlhbF8xMzk2MyI6eyJidWNrZXQiOiJpbnRlcnN0aXRpYWwiLCJ2ZXJzaW9uIjpudWxsfSwidGZ3X3R3ZWV0X3Jlc3VsdF9taWdyYXRpb25fMTM5NzkiOnsiYnVja2V0IjoidHdlZXRfcmVzdWx0IiwidmVyc2lvbiI6bnVsbH19" +
                            "&frame=false&hideCard=false&hideThread=false" +
                            "&id=${Uri.encode(tweetId)}'></iframe>", null, null)
                }
                viewBinder.playerContainer.addView(webView)

                // Cloning keeps the container's existing constraints. "H,9:12" derives height from
                // width: a width of 900 gives a height of 1200.
                ConstraintSet().apply {
                    clone(viewBinder.playerContainer)
                    setDimensionRatio(webView.id, "H,9:12")
                    connect(webView.id, ConstraintSet.START, viewBinder.playerContainer.id, ConstraintSet.START)
                    connect(webView.id, ConstraintSet.END, viewBinder.playerContainer.id, ConstraintSet.END)
                    connect(webView.id, ConstraintSet.TOP, viewBinder.playerContainer.id, ConstraintSet.TOP)
                    connect(webView.id, ConstraintSet.BOTTOM, viewBinder.playerContainer.id, ConstraintSet.BOTTOM)
                }.applyTo(viewBinder.playerContainer)
            }
            MediaType.TIKTOK -> {
                // Builds the embed player URL from the last path segment, so ".../video/123"
                // becomes ".../player/v1/123?autoplay=1…". EmbedWebViewClient receives the same
                // URL.
                val videoId = Uri.parse(url).lastPathSegment ?: return openExternally(url)
                val tikTokUrl = "https://www.tiktok.com/player/v1/$videoId?autoplay=1&rel=0&native_context_menu=0&fullscreen_button=0&loop=1"
                viewBinder.animator.displayedChild = 1
                viewBinder.playerContainer.removeAllViews()
                setPlayerHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT)

                val webView = WebView(context).apply {
                    id = R.id.twitter_webview
                    layoutParams = ConstraintLayout.LayoutParams(0, 0)
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.safeBrowsingEnabled = true
                    webViewClient = EmbedWebViewClient(this, tikTokUrl)
                    loadUrl(tikTokUrl)
                }
                viewBinder.playerContainer.addView(webView)

                ConstraintSet().apply {
                    clone(viewBinder.playerContainer)
                    setDimensionRatio(webView.id, "H,9:12")
                    connect(webView.id, ConstraintSet.START, viewBinder.playerContainer.id, ConstraintSet.START)
                    connect(webView.id, ConstraintSet.END, viewBinder.playerContainer.id, ConstraintSet.END)
                    connect(webView.id, ConstraintSet.TOP, viewBinder.playerContainer.id, ConstraintSet.TOP)
                    connect(webView.id, ConstraintSet.BOTTOM, viewBinder.playerContainer.id, ConstraintSet.BOTTOM)
                }.applyTo(viewBinder.playerContainer)
            }
            // Loads the link itself, not an embed URL. The 1:1 ratio below makes the height equal
            // the width.
            MediaType.INSTAGRAM -> {
                viewBinder.animator.displayedChild = 1
                viewBinder.playerContainer.removeAllViews()
                setPlayerHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT)

                val webView = WebView(context).apply {
                    id = R.id.instagram_webview
                    layoutParams = ConstraintLayout.LayoutParams(0, 0)
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.safeBrowsingEnabled = true
                    webViewClient = InstagramWebViewClient()
                    loadUrl(url)
                }
                viewBinder.playerContainer.addView(webView)

                ConstraintSet().apply {
                    clone(viewBinder.playerContainer)
                    setDimensionRatio(webView.id, "H,1:1")
                    connect(webView.id, ConstraintSet.START, viewBinder.playerContainer.id, ConstraintSet.START)
                    connect(webView.id, ConstraintSet.END, viewBinder.playerContainer.id, ConstraintSet.END)
                    connect(webView.id, ConstraintSet.TOP, viewBinder.playerContainer.id, ConstraintSet.TOP)
                    connect(webView.id, ConstraintSet.BOTTOM, viewBinder.playerContainer.id, ConstraintSet.BOTTOM)
                }.applyTo(viewBinder.playerContainer)
            }
            else -> {}
        }
    }

    /**
     * Releases both player kinds but leaves the player field and mediaItem as they are;
     * onDetachedFromWindow clears mediaItem itself.
     */
    fun releasePlayer() {
        player?.release()
        currentPlayerSeconds = 0f
        youTubeBinding?.youTubePlayerView?.release()
    }

    /**
     * Changes only the container's height. The mediaUrl setter passes 200dp, and the web embeds
     * pass WRAP_CONTENT.
     */
    fun setPlayerHeight(height: Int) {
        viewHolder.playerContainer.updateLayoutParams<ViewGroup.LayoutParams> {
            this.height = height
        }
    }

    /**
     * Unlike setThumbnail, this one shows a placeholder while the image loads. A null url leaves
     * the view as it is.
     */
    fun setThumbnailUrl(url: String?) {
        if (url == null) return
        viewHolder.animator.displayedChild = 0
        Glide.with(this).load(url.withHttpScheme())
            .placeholder(R.drawable.media_thumb_loading_placeholder).into(viewHolder.thumbnail)
    }

    /**
     * ExoPlayer's stop keeps the instance, so the field still points to it afterwards.
     */
    fun stopPlayback() {
        mediaJob?.cancel()
        player?.stop()
        playbackController?.pause()
    }

    /**
     * Same as setThumbnailUrl but without a placeholder, so the old image stays until the new one
     * arrives.
     */
    fun setThumbnail(url: String?) {
        if (url == null) return
        viewHolder.animator.displayedChild = 0
        Glide.with(this).load(url.withHttpScheme()).into(viewHolder.thumbnail)
    }

    /**
     * Runs on the Main scope after a successful fetch and replaces whatever the container held.
     */
    private fun startPlayer(url: String) {
        viewHolder.animator.displayedChild = 1

        val container = viewHolder.playerContainer
        container.removeAllViews()

        val binding = ExoPlayerBinding.inflate(
            LayoutInflater.from(context),
            container,
            false,
        )
        binding.setFullscreen(false)
        container.addView(binding.root)

        val exoPlayer = ExoPlayer.Builder(context).build()
        player = exoPlayer
        binding.playerView.player = exoPlayer
        binding.playerView.setFullscreenButtonClickListener {
            // Converts milliseconds to seconds, so 12500 ms becomes 12.5.
            currentPlayerSeconds = exoPlayer.currentPosition / 1000f
            openFullscreen(VideoPlayerType(url))
        }

        val item = MediaItem.fromUri(url)
        player?.setMediaItem(item)
        // mediaItem is set before prepare, so a later loadUrl for the same link returns early.
        mediaItem = item
        player?.prepare()
        player?.playWhenReady = true
    }

    /**
     * Only status 404 shows the error and hides the play button. Other codes leave the view
     * unchanged, and the next mediaUrl assignment hides the error.
     */
    private fun showErrorForStatus(status: Int) {
        if (status == 404) {
            viewHolder.tvErrorInfo.isVisible = true
            viewHolder.playButton.isVisible = false
        }
    }

    companion object {
        fun String.withHttpScheme() = when {
            startsWith("http://") || startsWith("https://") -> this
            else -> "http:$this"
        }
    }
}
