package player

/** The kinds of media the player shows, each known by the beginnings of its URLs. */
enum class MediaType(val urlPrefixes: List<String>) {
    YOUTUBE(listOf("https://www.youtube.com/", "https://youtube.com/", "https://youtu.be/", "https://m.youtube.com/")),
    GIF(listOf("https://streamable.com/")),
    VIDEO(listOf("https://www.itemfix.com/")),
    TWITTER(listOf("https://twitter.com/", "https://x.com/")),
    TIKTOK(listOf("https://www.tiktok.com/")),
    INSTAGRAM(listOf("https://www.instagram.com/")),
    UNKNOWN(emptyList()),
}
