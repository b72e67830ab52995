package pl.taldedor.droid.data.persistence

import objectpref.ObjectPref
import pl.taldedor.droid.ui.feed.FeedSort
import prefmodel.PrefModel
import java.util.LinkedHashSet

object FeedPrefs : PrefModel() {

    var homepageSort by ObjectPref(FeedSort::class, FeedSort.NEWEST)
    var upcomingSort by ObjectPref(FeedSort::class, FeedSort.NEWEST)
    var hitsSort by ObjectPref(FeedSort::class, FeedSort.DAY)
    var hashtagSort by ObjectPref(FeedSort::class, FeedSort.NEWEST)
    /**
     * -1 means no year or month is chosen, since real ones are never negative.
     */
    var hitsYear by intPref(-1)
    var hitsMonth by intPref(-1)
    var hitsCollapsed by booleanPref(false)

    // The default set is created once and handed out by the delegate's default provider
    val seenLinks by stringSetPref(null, false, LinkedHashSet<String>().let { set -> { set } })
}
