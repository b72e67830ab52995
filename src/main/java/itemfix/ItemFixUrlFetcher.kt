package itemfix

/** Finds the video file behind an itemfix.com page; the media player's Koin module provides it. */
interface ItemFixUrlFetcher {
    suspend fun fetchVideoUrl(url: String): String
}
