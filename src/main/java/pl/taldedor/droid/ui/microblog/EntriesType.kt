/*
 * Six listing choices: NEWEST, ACTIVE and four HOT variants by hours.
 */
package pl.taldedor.droid.ui.microblog

enum class EntriesType {
    NEWEST,
    ACTIVE,
    HOT_2H,
    HOT_6H,
    HOT_12H,
    HOT_24H
}
