/*
 * Persists the chosen entries type through ObjectPref, with NEWEST as its default.
 */
package pl.taldedor.droid.data.persistence

import objectpref.ObjectPref
import pl.taldedor.droid.ui.microblog.EntriesType
import prefmodel.PrefModel

object EntriesPrefs : PrefModel() {

    var entriesType by ObjectPref(EntriesType::class, EntriesType.NEWEST)

}
