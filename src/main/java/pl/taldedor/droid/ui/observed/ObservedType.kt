/*
 * Kinds of observed content, listed in the same order as ObservedFragment's tabs.
 */
package pl.taldedor.droid.ui.observed

enum class ObservedType {
    ALL,
    USERS,
    TAGS,
    DISCUSSIONS,
}
