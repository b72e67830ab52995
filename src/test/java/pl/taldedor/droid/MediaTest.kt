/*
 * Robolectric tests that drive MainActivity through its UI to open photos, articles and embedded
 * videos from links, comments and microblog entries. Each check is made against the server's data,
 * the intents the app starts, WebView loads, player media items, toasts and the DownloadManager
 * shadow. Private extension helpers reach a screen or row by waiting until a list holds the wanted
 * id and then tapping it. Every test starts with launch() and then moves on with taps or
 * navController calls. The YouTube tests must announce the network and send the player bridge's
 * two signals before the page loads a video.
 */
package pl.taldedor.droid

import adapter.CompositeAdapter
import adapters.EntryListAdapter
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.ConnectivityManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import article.ArticleFragmentArgs
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.Entry
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.article.ArticleFragment
import pl.taldedor.droid.ui.link.LinkDetailsFragment
import pl.taldedor.droid.ui.photo.PhotoPreviewFragment
import pl.taldedor.mediaplayer.FullscreenMediaPlayerActivity
import pl.taldedor.mediaplayer.FullscreenTikTokActivity
import pl.taldedor.mediaplayer.MediaPlayerView
import player.VideoPlayerType
import player.YouTubePlayerType

@RunWith(RobolectricTestRunner::class)
class MediaTest : AppTest() {

    /** The video hosts' addresses are settings, as the API's is: here the stand-in server's. */
    @Before
    fun pointTheVideoHostsAtTheServer() {
        // These are set in @Before, so they are in place before any test launches the app. Both
        // hosts point at the same server and are told apart only by their path prefix.
        System.setProperty("taldedor.streamable", server.baseUrl() + "streamable/")
        System.setProperty("taldedor.itemfix", server.baseUrl() + "itemfix/")
    }

    /** Opens link [id] of the home feed with a tap on it. */
    private fun MainActivity.openLink(id: Int): LinkDetailsFragment {
        // The screen is null until the first destination shows, and the feed's adapter stays empty
        // until the server's feed arrives, so both waits are needed before a row can be tapped.
        waitUntil { screen != null }
        val feed = (screen as androidx.fragment.app.Fragment).requireView().requireViewById<RecyclerView>(R.id.feed_recycler_view)
        waitUntil { (feed.adapter?.itemCount ?: 0) > 0 }
        // The row is found by matching the Link id in FeedAdapter.currentList; the safe cast skips
        // feed items of other types.
        feed.row((feed.adapter as adapter.FeedAdapter).currentList.indexOfFirst { (it as? pl.taldedor.droid.data.network.model.Link)?.id == id }).performClick()
        // This waits until the details screen's viewModel holds a link with this id, not merely
        // until the fragment appears, so callers get a fragment with its link already loaded.
        waitUntil { (screen as? LinkDetailsFragment)?.viewModel?.link?.value?.id == id }
        return screen as LinkDetailsFragment
    }

    /** The row of comment [id] in the link's comments tab. */
    private fun LinkDetailsFragment.comment(id: Int): View {
        lateinit var list: RecyclerView
        waitUntil {
            // Both the comments child fragment and its list may not exist yet. The Elvis returns
            // false from the lambda so waitUntil tries again, and list is reassigned on every try
            // so it holds the current view when the wait ends.
            list = childFragmentManager.findFragmentByTag("comments")?.view?.findViewById(R.id.recycler_view) ?: return@waitUntil false
            (list.adapter as CompositeAdapter).items.any { (it as? Comment)?.id == id }
        }
        // The index is taken from CompositeAdapter.items, matching Comment ids through a safe
        // cast.
        return list.row((list.adapter as CompositeAdapter).items.indexOfFirst { (it as? Comment)?.id == id })
    }

    /**
     * Waits for the destination to switch, because the tap that opens the preview only requests
     * navigation.
     */
    private fun MainActivity.photoPreview(): PhotoPreviewFragment {
        waitUntil { screen is PhotoPreviewFragment }
        return screen as PhotoPreviewFragment
    }

    private fun PhotoPreviewFragment.photo() = requireView().requireViewById<SubsamplingScaleImageView>(R.id.photo_view)

    /**
     * A depth-first search: it returns this view if it has the type, otherwise the first match
     * among its children in child order, or null when nothing matches.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    /** The phone's network is there, as the system tells those who listen for it. */
    private fun networkAvailable() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }

    /** The YouTube page in [view] says that its player is ready. */
    private fun youTubeReady(view: View): WebView {
        // Every registered network callback hears that a network is available before the test
        // looks for the YouTube page.
        networkAvailable()
        lateinit var page: WebView
        // The WebView may be added later. page is set whenever a WebView is found, and the wait
        // ends only once that page has a JavaScript interface registered as YouTubePlayerBridge.
        waitUntil { view.find(WebView::class.java)?.also { page = it }?.let { shadowOf(it).getJavascriptInterface("YouTubePlayerBridge") } != null }
        val bridge = shadowOf(page).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        // The iframe-API signal is sent first and sendReady second, with one waitUntil pass
        // between them, which is the order the player library's bridge reports readiness in.
        bridge.sendYouTubeIFrameAPIReady()
        waitUntil { true }
        bridge.sendReady()
        return page
    }

    /**
     * This is a minimal request for calling a WebViewClient's shouldOverrideUrlLoading directly: a
     * main-frame GET with a user gesture, not a redirect, and with no headers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun aTappedPhotoOfACommentOpensInThePreviewAndIsSharedAndDownloaded() {
        val main = launch()
        // The photo is on comment 5 of link 2, and the preview receives that photo's URL on the
        // server as its argument.
        main.openLink(2).comment(5).requireViewById<View>(R.id.photo_image).performClick()
        val preview = main.photoPreview()
        val url = server.baseUrl() + "media/photos/teleskop.png"
        assertEquals(url, preview.photoArgs.url)
        // sWidth stays 0 until the image has decoded, so waiting for the width of the server's
        // image proves the load finished.
        waitUntil { preview.photo().sWidth == 48 }

        // Sharing starts a chooser that wraps the ACTION_SEND intent. Its stream Uri uses the
        // app's FileProvider authority, and the test resolves the path, minus its leading slash,
        // under externalCacheDir to check the cached file's length.
        shadowOf(main).clickMenuItem(R.id.action_share_image)
        val chooser = shadowOf(app).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        val stream = shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("pl.taldedor.droid.fileprovider", stream.authority)
        assertEquals(106, java.io.File(app.externalCacheDir, stream.path!!.removePrefix("/")).length())

        // Downloading enqueues exactly one DownloadManager request, and it is for the original
        // server URL rather than the cached copy.
        shadowOf(main).clickMenuItem(R.id.action_download_image)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        assertEquals(url, shadowOf(downloads.getRequest(0)).uri.toString())
    }

    /** The row of entry [id] in the microblog, opened from the bottom bar. */
    private fun MainActivity.entry(id: Int): View {
        waitUntil { screen != null }
        // Switching the bottom bar replaces the screen, so the next wait uses safe casts until the
        // microblog fragment and its EntryListAdapter are in place.
        bottomNavigation.selectedItemId = R.id.microblog
        lateinit var list: RecyclerView
        waitUntil {
            list = (screen as? androidx.fragment.app.Fragment)?.view?.findViewById(R.id.recycler_view) ?: return@waitUntil false
            (list.adapter as? EntryListAdapter)?.currentList?.any { (it as? Entry)?.id == id } == true
        }
        return list.row((list.adapter as EntryListAdapter).currentList.indexOfFirst { (it as? Entry)?.id == id })
    }

    @Test
    fun aTappedPhotoOfAnEntryOpensInThePreview() {
        val main = launch()
        main.entry(3).requireViewById<View>(R.id.photo_image).performClick()
        // Decoding to the server image's width shows that an entry's photo reaches the same
        // preview as a comment's photo.
        waitUntil { main.photoPreview().photo().sWidth == 48 }
    }

    @Test
    fun aPhotoThatCannotBeLoadedIsToldOf() {
        val main = launch()
        waitUntil { main.screen != null }
        // Navigates straight to the preview with a URL the server has no file for, skipping the
        // tap path. The failure shows as a toast, and sWidth stays 0 because nothing decoded.
        main.navController.navigate(R.id.photoPreview, photo.PhotoPreviewFragmentArgs(server.baseUrl() + "media/photos/brak.png").toBundle())
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.img_download_failed) }
        assertEquals(0, main.photoPreview().photo().sWidth)
    }

    @Test
    fun theSourceOfAnArticleOpensTheArticleWithItsBlocks() {
        val main = launch()
        // Link 3's source opens ArticleFragment, whose list holds five blocks.
        main.openLink(3).requireView().requireViewById<View>(R.id.source).performClick()
        waitUntil { main.screen is ArticleFragment }
        val list = (main.screen as androidx.fragment.app.Fragment).requireView().requireViewById<RecyclerView>(R.id.rv_list)
        waitUntil { list.adapter!!.itemCount == 5 }
        // Rows 0 to 3 are TextViews: a first row whose opening two lines are checked, then a
        // heading, a paragraph and a numbered list. Row 4 is checked only through its
        // contentDescription.
        val texts = (0 until 4).map { (list.row(it) as TextView).text.toString() }
        assertTrue(texts[0].startsWith("Chleb na zakwasie krok po kroku\ncelina"))
        assertEquals(listOf("Zakwas", "Mąkę żytnią mieszamy z wodą i dokarmiamy przez pięć dni.", "1. Mąka żytnia\n2. Woda\n3. Sól"), texts.drop(1))
        assertEquals("Gotowy bochenek", list.row(4).contentDescription)

        // Article 99 is not on the server, so the screen must show its error_view.
        main.navController.navigate(R.id.article, ArticleFragmentArgs(99).toBundle())
        waitUntil { (main.screen as androidx.fragment.app.Fragment).view?.findViewById<View>(R.id.error_view)?.visibility == View.VISIBLE }
    }

    @Test
    fun theLinksVideoPlaysWithTheFileItsHostNamesAndFullScreenOpensAndCloses() {
        val main = launch()
        // Link 2's header is visible before play is tapped.
        val header = main.openLink(2).requireView().requireViewById<MediaPlayerView>(R.id.media_view)
        assertEquals(View.VISIBLE, header.visibility)
        header.requireViewById<View>(R.id.play_button).performClick()
        val video = server.baseUrl() + "media/videos/abc123.mp4"
        lateinit var player: PlayerView
        // The PlayerView exists only after the play tap, so find searches the header's tree for
        // it.
        waitUntil { header.find(PlayerView::class.java)?.also { player = it } != null }
        assertEquals(video, player.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        // Robolectric only records the started intent. The test therefore builds
        // FullscreenMediaPlayerActivity from that intent itself, and checks that VideoPlayerType
        // carries the same file URL under extra_player_type.
        player.requireViewById<View>(androidx.media3.ui.R.id.exo_fullscreen).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FullscreenMediaPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(VideoPlayerType(video), intent.getParcelableExtra("extra_player_type"))
        val fullscreen = Robolectric.buildActivity(FullscreenMediaPlayerActivity::class.java, intent).setup().get()
        val fullscreenPlayer = fullscreen.requireViewById<PlayerView>(R.id.player_view)
        assertEquals(video, fullscreenPlayer.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // In full screen the same exo_fullscreen control finishes the activity instead of opening
        // another one.
        fullscreenPlayer.requireViewById<View>(androidx.media3.ui.R.id.exo_fullscreen).performClick()
        assertTrue(fullscreen.isFinishing)

        // The view leaves the window, and its player goes with it.
        (header.parent as ViewGroup).removeView(header)
        // isReleased is read from the header's inline player, which must already be released once
        // its view is removed.
        assertTrue((player.player as ExoPlayer).isReleased)
    }

    @Test
    fun aVideoItsHostDoesNotKnowSaysItIsNotFound() {
        val main = launch()
        // Link 4's video is unknown to its host, so tapping play leads to tv_error_info showing
        // and the play button going to GONE.
        val header = main.openLink(4).requireView().requireViewById<MediaPlayerView>(R.id.media_view)
        header.requireViewById<View>(R.id.play_button).performClick()
        waitUntil { header.requireViewById<View>(R.id.tv_error_info).visibility == View.VISIBLE }
        assertEquals(View.GONE, header.requireViewById<View>(R.id.play_button).visibility)
    }

    @Test
    fun anEntrysVideoShowsItsThumbnailAndPlaysTheFileItsItemFixPageNames() {
        val main = launch()
        val player = main.entry(1).find(MediaPlayerView::class.java)!!
        // The thumbnail has loaded once its drawable is a BitmapDrawable. After the play tap, the
        // item-fix page on the server resolves to the same mp4 as link 2's video.
        waitUntil { player.requireViewById<ImageView>(R.id.thumbnail).drawable is BitmapDrawable }
        player.requireViewById<View>(R.id.play_button).performClick()
        lateinit var video: PlayerView
        waitUntil { player.find(PlayerView::class.java)?.also { video = it } != null }
        assertEquals(server.baseUrl() + "media/videos/abc123.mp4", video.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun aTweetAndAnInstagramPostShowInTheirPages() {
        val main = launch()
        val details = main.openLink(1)
        // Comment 3 holds a tweet with no play button. Tapping its text loads the tweet's HTML as
        // data, and that data must contain the tweet id.
        val tweet = details.comment(3).find(MediaPlayerView::class.java)!!
        assertEquals(View.GONE, tweet.requireViewById<View>(R.id.play_button).visibility)
        tweet.requireViewById<View>(R.id.layout_text).performClick()
        val tweetPage = tweet.requireViewById<WebView>(R.id.twitter_webview)
        assertTrue(shadowOf(tweetPage).lastLoadData.data.contains("&id=1734567890123456789'"))
        // A link in the tweet opens outside the app.
        assertTrue(shadowOf(tweetPage).webViewClient.shouldOverrideUrlLoading(tweetPage, request("https://twitter.com/nasa")))
        // shouldOverrideUrlLoading returning true keeps the WebView from loading the link, and the
        // app instead starts an activity whose data is that URI.
        assertEquals(Uri.parse("https://twitter.com/nasa"), shadowOf(app).nextStartedActivity.data)

        // Comment 4 holds an Instagram post, and its play tap loads the post's page URL into
        // instagram_webview.
        val post = details.comment(4).find(MediaPlayerView::class.java)!!
        post.requireViewById<View>(R.id.play_button).performClick()
        assertEquals("https://www.instagram.com/p/C1teleskop/", shadowOf(post.requireViewById<WebView>(R.id.instagram_webview)).lastLoadedUrl)
    }

    @Test
    fun aYouTubeVideoOfACommentPlaysAndItsToggleShowsItFullScreen() {
        val main = launch()
        // Comment 6 holds a YouTube video, and its page is found only after the play tap.
        val player = main.openLink(2).comment(6).find(MediaPlayerView::class.java)!!
        player.requireViewById<View>(R.id.play_button).performClick()
        val page = youTubeReady(player)
        // Once the bridge reports ready, the page is told to load the video id with a start of 0.0
        // seconds.
        waitUntil { shadowOf(page).lastLoadedUrl == "javascript:loadVideo('dQw4w9WgXcQ',0.0)" }

        player.requireViewById<View>(R.id.fullscreen_button).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(YouTubePlayerType("dQw4w9WgXcQ"), intent.getParcelableExtra("extra_player_type"))
        // The screen below the full screen stops, and so does its player.
        host.pause().stop()
        // Stopping the host activity makes the inline player send pauseVideo to its page.
        waitUntil { shadowOf(page).lastLoadedUrl == "javascript:pauseVideo()" }
        // The test adds extra_seconds = 12f to the intent, and the full-screen page must then load
        // the same id starting at 12.0. This shows the position passed in the intent becomes the
        // start time.
        val fullscreen = Robolectric.buildActivity(FullscreenMediaPlayerActivity::class.java, intent.putExtra("extra_seconds", 12f)).setup().get()
        val fullscreenPage = youTubeReady(fullscreen.window.decorView)
        waitUntil { shadowOf(fullscreenPage).lastLoadedUrl == "javascript:loadVideo('dQw4w9WgXcQ',12.0)" }
        // In full screen, the fullscreen_button finishes the activity.
        fullscreen.requireViewById<View>(R.id.fullscreen_button).performClick()
        assertTrue(fullscreen.isFinishing)
    }

    @Test
    fun aTikTokVideoPlaysInItsPlayerAndItsPageOpensFullScreen() {
        val main = launch()
        val player = main.openLink(2).comment(7).find(MediaPlayerView::class.java)!!
        player.requireViewById<View>(R.id.play_button).performClick()
        // A TikTok video plays in twitter_webview through the player/v1 URL for its numeric video
        // id, followed by query parameters.
        val page = player.requireViewById<WebView>(R.id.twitter_webview)
        assertTrue(shadowOf(page).lastLoadedUrl.startsWith("https://www.tiktok.com/player/v1/7301234567890123456?"))

        val video = "https://www.tiktok.com/@siatkarki/video/7301234567890123456"
        // A tap on the video's own page URL is intercepted and opens FullscreenTikTokActivity,
        // which loads that exact URL into camera_view.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, request(video)))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FullscreenTikTokActivity::class.java.name, intent.component!!.className)
        val fullscreen: Activity = Robolectric.buildActivity(FullscreenTikTokActivity::class.java, intent).setup().get()
        assertEquals(video, shadowOf(fullscreen.requireViewById<WebView>(R.id.camera_view)).lastLoadedUrl)
    }
}
