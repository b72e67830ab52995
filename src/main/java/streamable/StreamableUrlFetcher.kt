package streamable

/** Finds the video file behind a streamable.com page; the media player's Koin module provides it. */
interface StreamableUrlFetcher {
    suspend fun fetchVideoUrl(url: String): String
}
