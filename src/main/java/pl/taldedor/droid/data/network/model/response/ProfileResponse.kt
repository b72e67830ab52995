/*
 * Describes a user profile as it arrives in JSON and turns it into the domain Profile.
 * ProfileResponse and its nested types decode with kotlinx.serialization, and @SerialName ties
 * each property to its snake_case JSON key. The toProfile extension then copies most fields
 * across, flattens socialMedia into three strings, reshapes summary, and swaps nulls for defaults
 * where Profile needs them. The private fields online, status, admin, removed and rank are decoded
 * but never read by toProfile.
 */
package pl.taldedor.droid.data.network.model.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.OnboardingStep
import pl.taldedor.droid.domain.entity.Profile

/**
 * Every property has a default, so a payload missing any key still decodes, with empty strings,
 * false, zero or null in its place.
 */
@Serializable
data class ProfileResponse(
    @SerialName("username")
    val username: String = "",
    @SerialName("company")
    val company: Boolean = false,
    @SerialName("gender")
    val gender: String? = null,
    @SerialName("avatar")
    val avatar: String = "",
    @SerialName("online")
    private val online: Boolean = false,
    @SerialName("status")
    private val status: String = "",
    @SerialName("color")
    val color: String = "",
    @SerialName("verified")
    val verified: Boolean = false,
    @SerialName("follow")
    val follow: Boolean = false,
    @SerialName("admin")
    private val admin: Boolean? = null,
    @SerialName("banned")
    val banned: Banned? = null,
    @SerialName("removed")
    private val removed: Boolean = false,
    @SerialName("rank")
    private val rank: Rank = Rank(),
    @SerialName("name")
    val name: String = "",
    @SerialName("city")
    val city: String = "",
    @SerialName("website")
    val website: String = "",
    @SerialName("about")
    val about: String = "",
    @SerialName("public_email")
    val publicEmail: String = "",
    @SerialName("background")
    val background: String = "",
    @SerialName("followers")
    val followers: Int = 0,
    @SerialName("member_since")
    val memberSince: String = "",
    @SerialName("summary")
    val summary: Summary = Summary(),
    @SerialName("social_media")
    val socialMedia: SocialMedia = SocialMedia(),
    @SerialName("can_change_gender")
    val canChangeGender: Boolean? = null,
    @SerialName("blacklist")
    val blacklist: Boolean = false,
    @SerialName("donation")
    val donation: Donation? = null,
    @SerialName("onboarding_step")
    val onboardingStep: OnboardingStep? = null
) {
    // Both fields are nullable, so a ban may come without an expiry or a reason; the whole object
    // goes into Profile unchanged.
    @Serializable
    data class Banned(
        @SerialName("expired")
        val expired: String? = null,
        @SerialName("reason")
        val reason: String? = null
    )

    @Serializable
    data class SocialMedia(
        @SerialName("facebook")
        val facebook: String = "",
        @SerialName("instagram")
        val instagram: String = "",
        @SerialName("twitter")
        val twitter: String = ""
    )

    @Serializable
    data class Summary(
        @SerialName("actions")
        val actions: Int = 0,
        @SerialName("links")
        val links: Int = 0,
        @SerialName("entries")
        val entries: Int = 0,
        @SerialName("following_users")
        val followingUsers: Int = 0,
        @SerialName("following_tags")
        val followingTags: Int = 0,
        @SerialName("followers")
        val followers: Int = 0
    )

    // Unlike the other nested types, Donation has no defaults, so a donation object missing url,
    // links or entries fails to decode; @Parcelize lets it be written to a Parcel.
    @Parcelize
    @Serializable
    data class Donation(
        @SerialName("url")
        private val url: String,
        @SerialName("links")
        val links: Boolean,
        @SerialName("entries")
        val entries: Boolean
    ) : Parcelable

    // Both values are private and toProfile never reads them, so rank has no effect on the
    // resulting Profile.
    @Serializable
    data class Rank(
        @SerialName("position")
        private val position: Int = 0,
        @SerialName("trend")
        private val trend: Int = 0
    )

    companion object {

        /**
         * Declared inside the companion, so callers outside this class must import
         * ProfileResponse.Companion.toProfile. genderAlreadySet is true only for a non-empty
         * gender ("m" gives true, while "" or null gives false), and a null canChangeGender
         * becomes false.
         */
        fun ProfileResponse.toProfile() = Profile(
            name = name, username = username, company = company,
            memberSince = memberSince,
            gender = gender,
            genderAlreadySet = !gender.isNullOrEmpty(),
            verified = verified,
            city = city,
            website = website,
            publicEmail = publicEmail,
            facebook = socialMedia.facebook,
            twitter = socialMedia.twitter,
            instagram = socialMedia.instagram,
            about = about,
            avatar = avatar,
            background = background,
            canChangeGender = canChangeGender ?: false,
            summary = with(summary) {
                // The arguments are passed by position in an order different from Summary's
                // declaration, so this order must match Profile.Summary's constructor.
                Profile.Summary(
                    followingUsers,
                    followingTags,
                    followers,
                    actions,
                    links,
                    entries
                )
            },
            color = color,
            follow = follow,
            blacklist = blacklist,
            banned = banned,
            followers = followers,
            donation = donation,
            onboardingStep = onboardingStep
        )
    }
}
