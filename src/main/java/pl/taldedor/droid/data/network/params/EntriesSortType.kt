/*
 * Pairs each entries sort option with its lowercase string, e.g. HOT to "hot".
 */
package pl.taldedor.droid.data.network.params

enum class EntriesSortType(val value: String) {
    NEWEST("newest"),
    ACTIVE("active"),
    HOT("hot")
}
