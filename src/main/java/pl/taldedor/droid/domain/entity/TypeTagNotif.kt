/*
 * Notification kinds matched by exact constant name, with Unknown as fallback.
 */
package pl.taldedor.droid.domain.entity

enum class TypeTagNotif {
    new_entry_with_observed_tag,
    new_link_with_observed_tag,
    Unknown,
}
