/*
 * The comment sort orders, each with the lowercase string it carries.
 */
package pl.taldedor.droid.ui.link.comments

enum class CommentsSort(val value: String) {
    OLDEST("oldest"),
    NEWEST("newest"),
    BEST("best");

    companion object
}
