/*
 * Kinds of hashtag stream, each carrying a lowercase string value.
 */
package pl.taldedor.droid.ui.hashtag.stream

enum class StreamType(val value: String) {
    ALL("all"),
    ENTRIES("entry"),
    LINKS("link");
}
