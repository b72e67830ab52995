/*
 * Holds a user's public profile as built for the domain layer, with its counters grouped in the
 * nested Summary. It also derives two values: whether the user is banned, from the nullable banned
 * record, and a display color, from gender. It implements ComparableItem by giving username as
 * both identity and content.
 */
package pl.taldedor.droid.domain.entity

import android.graphics.Color
import comparable.ComparableItem
import pl.taldedor.droid.data.network.model.OnboardingStep
import pl.taldedor.droid.data.network.model.response.ProfileResponse

data class Profile (val username: String,
                    val company: Boolean,
                    val name: String,
                    val gender: String?,
                    val genderAlreadySet: Boolean,
                    val city: String,
                    val memberSince: String?,
                    val website: String,
                    val publicEmail: String,
                    val facebook: String,
                    val twitter: String,
                    val instagram: String,
                    val about: String,
                    val avatar: String,
                    val background: String,
                    val canChangeGender: Boolean,
                    val summary: Summary,
                    val color: String,
                    val follow: Boolean,
                    val blacklist: Boolean,
                    val verified: Boolean,
                    val banned: ProfileResponse.Banned?,
                    val donation: ProfileResponse.Donation?,
                    val followers: Int,
                    val onboardingStep: OnboardingStep?
): ComparableItem {

    data class Summary(
        val followingUsers: Int,
        val followingTags: Int,
        val followers: Int,
        val actions: Int,
        val links: Int,
        val entries: Int
    )


    /**
     * A profile counts as banned whenever any Banned record is present; its fields are not
     * inspected.
     */
    fun isBanned(): Boolean = banned != null

    /** Color matching the user's gender, grey when unknown. */
    val genderColor: Int
        get() = Color.parseColor(gender?.let {
            // Matching is exact and case-sensitive, so "M" or an empty string also yields the grey
            // used for null gender.
            return@let when (gender) {
                "m" -> "#46abf2"
                "f" -> "#f246d0"
                else -> "#e1e1e1" }
        } ?: "#e1e1e1")

    /**
     * Since content is also username, edits to other fields leave comparableContent unchanged.
     */
    override val comparableId: String get() = username

    override val comparableContent: String get() = username
}
