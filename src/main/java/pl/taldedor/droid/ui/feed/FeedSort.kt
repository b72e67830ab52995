/*
 * Sort options a feed tab carries as its tag.
 */
package pl.taldedor.droid.ui.feed

import androidx.annotation.Keep

@Keep
enum class FeedSort {
	NEWEST,
	ACTIVE,
	COMMENTED,
	DIGGED,
	BEST,
	DAY,
	WEEK,
	MONTH,
	YEAR,
	POPULAR,
	ALL
}
