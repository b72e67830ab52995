/*
 * Holds one account's settings as decoded from JSON by kotlinx.serialization. Each property is
 * bound through SerialName to a snake_case key that differs from the Kotlin name. The on-off flags
 * are Booleans. The private-message and notification fields are Ints.
 */
package pl.taldedor.droid.domain.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property except notificationsTags has no default, so decoding fails when the JSON lacks
 * any of their keys. If notifications_tags is missing, it decodes as 0 instead. When reading that
 * field, 0 can therefore mean either an absent key or an explicit zero.
 */
@Serializable
data class RemoteSettings(
	@SerialName("only_link")
	val onlyLink: Boolean,
	@SerialName("animate_gif")
	val animateGif: Boolean,
	@SerialName("separated_plus")
	val separatedPlus: Boolean,
	@SerialName("show_burry_comments")
	val showBurryComments: Boolean,
	@SerialName("show_curses")
	val showCurses: Boolean,
	@SerialName("show_nsfw")
	val showNsfw: Boolean,
	@SerialName("show18")
	val show18: Boolean,
	@SerialName("over18")
	val over18: Boolean,
	@SerialName("show_online")
	val showOnline: Boolean,
	@SerialName("content_send_by_enter")
	val contentSendByEnter: Boolean,
	@SerialName("newsletter")
	val newsletter: Boolean,
	@SerialName("content_signed_images")
	val contentSignedImages: Boolean,
	@SerialName("content_blacklist_users_allow")
	val contentBlacklistUsersAllow: Boolean,
	@SerialName("notifications_blacklist_users_allow")
	val notificationsBlacklistUsersAllow: Boolean,
	@SerialName("show_observed_tags")
	val showObservedTags: Boolean,
	@SerialName("pm_to_me")
	val pmToMe: Int,
	@SerialName("notifications_to_me")
	val notificationsToMe: Int,
	@SerialName("notifications_tags")
	val notificationsTags: Int = 0,
	@SerialName("notifications_application")
	val notificationsApplication: Int,
	@SerialName("notifications_links")
	val notificationsLinks: Int,
	@SerialName("notifications_discussions")
	val notificationsDiscussions: Int,
	@SerialName("observe_my_entries")
	val observeMyEntries: Boolean,
	@SerialName("observe_my_links")
	val observeMyLinks: Boolean,
	@SerialName("observe_my_comments_to_links")
	val observeMyCommentsToLinks: Boolean,
)
