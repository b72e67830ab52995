/*
 * Holds the request body for changing account settings, with one optional property per setting.
 * Every property is nullable and defaults to null, so a caller can set only the settings it wants
 * to change. Under the library's default Json settings, properties still at their default are not
 * encoded, so untouched settings are left out of the body.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateSettingsRequest(
    @SerialName("only_link")
    val onlyLink: Boolean? = null,
    @SerialName("animate_gif")
    val animateGif: Boolean? = null,
    @SerialName("separated_plus")
    val separatedPlus: Boolean? = null,
    @SerialName("show_burry_comments")
    val showBurryComments: Boolean? = null,
    @SerialName("show_curses")
    val showCurses: Boolean? = null,
    @SerialName("show_nsfw")
    val showNsfw: Boolean? = null,
    val show18: Boolean? = null,
    val over18: Boolean? = null,
    @SerialName("show_online")
    val showOnline: Boolean? = null,
    @SerialName("content_send_by_enter")
    val contentSendByEnter: Boolean? = null,
    @SerialName("night_mode")
    val nightMode: Boolean? = null,
    val newsletter: Boolean? = null,
    @SerialName("content_signed_images")
    val contentSignedImages: Boolean? = null,
    @SerialName("content_blacklist_users_allow")
    val contentBlacklistUsersAllow: Boolean? = null,
    @SerialName("notifications_blacklist_users_allow")
    val notificationsBlacklistUsersAllow: Boolean? = null,
    @SerialName("show_observed_tags")
    val showObservedTags: Boolean? = null,
    @SerialName("pm_to_me")
    val pmToMe: Int? = null,
    @SerialName("notifications_to_me")
    val notificationsToMe: Int? = null,
    @SerialName("notifications_tags")
    val notificationsTags: Int? = null,
    @SerialName("notifications_application")
    val notificationsApplication: Int? = null,
    @SerialName("notifications_links")
    val notificationsLinks: Int? = null,
    @SerialName("notifications_discussions")
    val notificationsDiscussions: Int? = null,
    @SerialName("observe_my_entries")
    val observeMyEntries: Boolean? = null,
    @SerialName("observe_my_links")
    val observeMyLinks: Boolean? = null,
    @SerialName("observe_my_comments_to_links")
    val observeMyCommentsToLinks: Boolean? = null,
)
