/*
 * Sort orders for search results, each paired with a string value, such as comments for COMMENTED.
 */
package pl.taldedor.droid.ui.search

enum class SearchSortType(val value: String) {
    NEWEST("newest"),
    POPULAR("popular"),
    COMMENTED("comments");

    companion object
}
