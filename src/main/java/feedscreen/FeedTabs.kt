/*
 * Holds, for each feed type, its sort choices paired with the string resources of their titles.
 */
package feedscreen

import pl.taldedor.droid.R
import pl.taldedor.droid.ui.feed.FeedSort

/** The sort tabs of each feed, with their titles. */
object FeedTabs {
    /**
     * Homepage offers only NEWEST and ACTIVE.
     */
    val homepage = listOf(
        FeedSort.NEWEST to R.string.sort_newest,
        FeedSort.ACTIVE to R.string.sort_active,
    )
    /**
     * Upcoming adds COMMENTED and DIGGED to those two.
     */
    val upcoming = listOf(
        FeedSort.NEWEST to R.string.sort_newest,
        FeedSort.ACTIVE to R.string.sort_active,
        FeedSort.COMMENTED to R.string.sort_commented,
        FeedSort.DIGGED to R.string.sort_digged,
    )
    /**
     * Hits uses DAY through ALL instead of the other feeds' sorts.
     */
    val hits = listOf(
        FeedSort.DAY to R.string.sort_day,
        FeedSort.WEEK to R.string.sort_week,
        FeedSort.MONTH to R.string.sort_month,
        FeedSort.YEAR to R.string.sort_year,
        FeedSort.ALL to R.string.sort_all,
    )
}
