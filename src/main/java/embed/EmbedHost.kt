package embed

/** Video hosts whose pages the app can play, by the host names in their addresses. */
enum class EmbedHost(val hosts: List<String>) {
    YOUTUBE(listOf("youtube.com", "youtu.be")),
    STREAMABLE(listOf("streamable.com")),
    ITEMFIX(listOf("itemfix.com")),
}
