/*
 * Kinds of search result; each gets its own tab in the search screen.
 */
package pl.taldedor.droid.ui.search

enum class SearchType {
    LINKS,
    ENTRIES,
    PROFILES,
    TAGS,
}
