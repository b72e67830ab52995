/*
 * Builds the directions the settings screen navigates by. Each function wraps one action id from R
 * in an ActionOnlyNavDirections, which holds that id and an empty arguments bundle, so the
 * navigation graph alone decides where each action leads and with which default arguments.
 */
package pl.taldedor.droid.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import pl.taldedor.droid.R

/** Where the settings lead; the web pages' addresses and titles are the actions' arguments. */
object SettingsFragmentDirections {
    fun actionSettingsToLogin() = ActionOnlyNavDirections(R.id.action_settings_to_login)
    fun actionSettingsToNotificationsSettings() = ActionOnlyNavDirections(R.id.action_settings_to_notifications_settings)
    fun actionSettingsToPersonalData() = ActionOnlyNavDirections(R.id.action_settings_to_personal_data)
    fun actionSettingsToPrivacyPolicy() = ActionOnlyNavDirections(R.id.action_settings_to_privacy_policy)
    fun actionSettingsToRegulations() = ActionOnlyNavDirections(R.id.action_settings_to_regulations)
    fun actionSettingsToInfo() = ActionOnlyNavDirections(R.id.action_settings_to_info)
    fun actionSettingsToReports() = ActionOnlyNavDirections(R.id.action_settings_to_reports)
}
