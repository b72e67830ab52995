/*
 * Shows the main settings screen, which logs a screen_view analytics event on each resume and
 * wires each row either to a navigation action or to a view model call. Two view model flows keep
 * the UI in step. The login state flow switches which account buttons are visible, and the night
 * mode flow marks which of the three theme buttons is selected. Theme button clicks only ask the
 * view model for a new mode; the highlighted button is set only when the nightMode flow emits.
 */
package pl.taldedor.droid.ui.settings

import analytics.AnalyticsHolder
import android.view.View
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentSettingsBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import settings.SettingsViewModel
import utils.onClick
import utils.setUpNavigation

class SettingsFragment : BaseFragment<FragmentSettingsBinding>(bindingInflater = FragmentSettingsBinding::inflate) {

    val viewModel: SettingsViewModel by viewModel()

    /**
     * Reports the screen only when analytics are enabled and a holder instance exists; the client
     * is cast to FirebaseAnalytics, so a holder with any other client type throws
     * ClassCastException here.
     */
    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            val holder = AnalyticsHolder.instance
            if (holder != null) {
                val bundle = BundleUtils.of(
                    "screen_class", "SettingsFragment",
                    "screen_name", "Settings"
                )
                (holder.client as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        // Formats the app_version string resource with a fixed version argument; a tap on the
        // label is only forwarded to onVersionClick.
        val version = getString(R.string.app_version, "5.0.48")
        binding.version.text = version
        binding.version.setOnClickListener {
            viewModel.onVersionClick()
        }
        binding.generalButton.onClick {
            navigateOnce(R.id.action_settings_to_general_settings)
        }
        binding.profileButton.onClick {
            navigateOnce(R.id.action_settings_to_profile_settings)
        }
        binding.blacklistButton.onClick {
            navigateOnce(R.id.action_settings_to_blacklist)
        }
        binding.logoutButton.onClick {
            viewModel.onLogout()
        }
        binding.loginButton.onClick {
            navigateOnce(SettingsFragmentDirections.actionSettingsToLogin())
        }
        binding.notificationsButton.onClick {
            navigateOnce(SettingsFragmentDirections.actionSettingsToNotificationsSettings())
        }
        binding.personalDataButton.onClick {
            navigateOnce(SettingsFragmentDirections.actionSettingsToPersonalData())
        }
        binding.privacyPolicyButton.onClick {
            navigateOnce(SettingsFragmentDirections.actionSettingsToPrivacyPolicy())
        }
        binding.regulationsButton.onClick {
            navigateOnce(SettingsFragmentDirections.actionSettingsToRegulations())
        }
        binding.infoButton.onClick {
            navigateOnce(SettingsFragmentDirections.actionSettingsToInfo())
        }
        binding.reportsButton.onClick {
            navigateOnce(SettingsFragmentDirections.actionSettingsToReports())
        }
        // These clicks set no selection here; updateModeButtons marks the chosen button when
        // nightMode emits the new value.
        binding.modeDay.onClick {
            viewModel.setDefaultNightMode(MODE_NIGHT_NO)
        }
        binding.modeNight.onClick {
            viewModel.setDefaultNightMode(MODE_NIGHT_YES)
        }
        binding.modeSystem.onClick {
            viewModel.setDefaultNightMode(MODE_NIGHT_FOLLOW_SYSTEM)
        }
        setUpNavigation(binding.toolbar)
        // Collectors live in the view lifecycle scope, so they are cancelled when the view is
        // destroyed and launched again on the next onViewCreated; logged in shows profile and
        // logout and hides login, logged out does the reverse.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoggedIn.collect { isLoggedIn ->
                val buttonsVisibility = if (isLoggedIn) View.VISIBLE else View.GONE
                val loginButtonVisibility = if (isLoggedIn) View.GONE else View.VISIBLE
                binding.apply {
                    profileButton.visibility = buttonsVisibility
                    logoutButton.visibility = buttonsVisibility
                    loginButton.visibility = loginButtonVisibility
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.nightMode.collect { darkMode ->
                updateModeButtons(darkMode)
            }
        }
    }

    /**
     * Each selection is a plain equality test, so MODE_NIGHT_YES selects only modeNight, and any
     * value other than MODE_NIGHT_NO, MODE_NIGHT_YES or -1 leaves all three unselected.
     */
    private fun updateModeButtons(darkMode: Int) {
        binding.apply {
            modeDay.isSelected = darkMode == MODE_NIGHT_NO
            modeNight.isSelected = darkMode == MODE_NIGHT_YES
            modeSystem.isSelected = darkMode == -1
        }
    }
}
