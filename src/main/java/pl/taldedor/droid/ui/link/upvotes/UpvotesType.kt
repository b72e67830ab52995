/*
 * Two vote directions, each carrying its lowercase string form.
 */
package pl.taldedor.droid.ui.link.upvotes

enum class UpvotesType(val value: String) {
    UP("up"),
    DOWN("down"),
}
