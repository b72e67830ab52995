/*
 * Builds the directions from the general settings screen to its dialogs. Each function wraps one
 * action id in an ActionOnlyNavDirections with no arguments. A dialog shown by
 * SettingDialogFragment takes nothing from these directions: it reads the current destination,
 * using the destination's resource entry name as the boolean preference key and its label as the
 * title.
 */
package pl.taldedor.droid.ui.settings.general

import androidx.navigation.ActionOnlyNavDirections
import pl.taldedor.droid.R

/** The general settings' dialogs. */
object GeneralSettingsFragmentDirections {
    fun actionGeneralSettingsToPopularOnlyDialog() = ActionOnlyNavDirections(R.id.action_generalSettings_to_popularOnlyDialog)
    fun actionGeneralSettingsToOverrideDeepLinksDialog() = ActionOnlyNavDirections(R.id.action_generalSettings_to_overrideDeepLinksDialog)
    fun actionGeneralSettingsToOverrideAndroid12Dialog() = ActionOnlyNavDirections(R.id.action_generalSettings_to_overrideAndroid12Dialog)
    fun actionGeneralSettingsToAndroidNearbyPermission() = ActionOnlyNavDirections(R.id.action_generalSettings_to_androidNearbyPermissionDialog)
    fun actionGeneralSettingsToOffersSame() = ActionOnlyNavDirections(R.id.action_generalSettings_to_offersSameDialog)
    fun actionGeneralSettingsToIgnoreUncensored() = ActionOnlyNavDirections(R.id.action_generalSettings_to_ignoreUncensoredDialog)
    fun actionGeneralSettingsToSearchUncensored() = ActionOnlyNavDirections(R.id.action_generalSettings_to_searchUncensoredDialog)
    fun actionGeneralSettingsToNewsListAutoplay() = ActionOnlyNavDirections(R.id.action_generalSettings_to_newsListAutoplayDialog)
    fun actionGeneralSettingsToCrosspostsScheme() = ActionOnlyNavDirections(R.id.action_generalSettings_to_crosspostsSchemeDialog)
    /**
     * SettingDialogFragment reads a missing choice as yes only for the key remoteAnalyticsDialog.
     * If this action's destination has that entry name, it starts as yes, while every other key
     * starts as no.
     */
    fun actionGeneralSettingsToRemoteAnalytics() = ActionOnlyNavDirections(R.id.action_generalSettings_to_remoteAnalyticsDialog)
    fun actionGeneralSettingsToChangeBrowser() = ActionOnlyNavDirections(R.id.action_generalSettings_to_changeBrowserDialog)
    fun actionGeneralSettingsToWatchingSeenSettings() = ActionOnlyNavDirections(R.id.action_generalSettings_to_watchingSeenDialog)
}
