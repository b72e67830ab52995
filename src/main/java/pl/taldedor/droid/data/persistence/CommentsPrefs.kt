/*
 * Persists the chosen comments sort through ObjectPref, with BEST as its default.
 */
package pl.taldedor.droid.data.persistence

import objectpref.ObjectPref
import pl.taldedor.droid.ui.link.comments.CommentsSort
import prefmodel.PrefModel

object CommentsPrefs : PrefModel() {

    var sortType by ObjectPref(CommentsSort::class, CommentsSort.BEST)
}
