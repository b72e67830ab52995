package sort

import pl.taldedor.droid.R
import pl.taldedor.droid.ui.search.SearchSortType

/** The titles of the search's sort tabs, in their order. */
val sortTypeLabels: Map<SearchSortType, Int> = mapOf(
    SearchSortType.NEWEST to R.string.sort_newest,
    SearchSortType.POPULAR to R.string.search_sort_popular,
    SearchSortType.COMMENTED to R.string.sort_commented,
)
