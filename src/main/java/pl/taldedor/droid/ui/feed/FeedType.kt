/*
 * Feed kinds; each selects its own tabs, title and analytics scope.
 */
package pl.taldedor.droid.ui.feed

import androidx.annotation.Keep

@Keep
enum class FeedType {
	HOMEPAGE,
	UPCOMING,
	HITS
}
