/*
 * Shows the general settings screen. Most rows open a dialog or subscreen through navigateOnce,
 * and three two-button toggles write boolean settings to the view model. A toggle's checked state
 * is not set by its click: a matching view model flow sets it, checking the first button when true
 * and the second when false. A fourth flow marks the crash analytics row selected. A feature flag
 * is read once per view creation and handed to the binding, and a screen_view event is logged on
 * each resume when analytics are enabled.
 */
package pl.taldedor.droid.ui.settings.general

import analytics.AnalyticsHolder
import android.view.View
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import bundles.BundleUtils
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentGeneralSettingsBinding
import flags.FeatureFlags
import general.GeneralSettingsViewModel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.setUpNavigation

class GeneralSettingsFragment :
    BaseFragment<FragmentGeneralSettingsBinding>(bindingInflater = FragmentGeneralSettingsBinding::inflate) {

    val viewModel: GeneralSettingsViewModel by viewModel()
    /**
     * Injected through Koin and read only in onViewCreated, so a changed flag shows the next time
     * the view is built.
     */
    private val featureFlags: FeatureFlags by inject()

    /**
     * Logs screen_view only if analytics are enabled and a holder exists; the client must be a
     * FirebaseAnalytics instance or the cast throws.
     */
    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            val holder = AnalyticsHolder.instance
            if (holder != null) {
                val bundle = BundleUtils.of(
                    "screen_class", "GeneralSettingsFragment",
                    "screen_name", "General Settings"
                )
                (holder.client as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        setUpNavigation(binding.toolbar)
        // Passed to the binding as a variable, so the layout decides what this flag shows or
        // hides.
        binding.featureEnabled = featureFlags.isEnabled()
        binding.popularOnlyDefault.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToPopularOnlyDialog())
        }
        binding.overrideRedirectLinkingSetting.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToOverrideDeepLinksDialog())
        }
        binding.overrideAndroid12Warning.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToOverrideAndroid12Dialog())
        }
        binding.androidNearbyPermission.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToAndroidNearbyPermission())
        }
        binding.offersSameAsUrl.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToOffersSame())
        }
        binding.ignoreUncensor.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToIgnoreUncensored())
        }
        binding.searchUncensored.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToSearchUncensored())
        }
        binding.newsUnautoplay.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToNewsListAutoplay())
        }
        binding.crosspostsDraft.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToCrosspostsScheme())
        }
        (binding.linkUpdates.firstButton as MaterialButton).setOnClickListener {
            viewModel.setIsLinksUpdateEnabled(true)
        }
        (binding.linkUpdates.secondButton as MaterialButton).setOnClickListener {
            viewModel.setIsLinksUpdateEnabled(false)
        }
        (binding.enableSensors.firstButton as MaterialButton).setOnClickListener {
            viewModel.setEnableSensors(true)
        }
        (binding.enableSensors.secondButton as MaterialButton).setOnClickListener {
            viewModel.setEnableSensors(false)
        }
        (binding.reverseIncognito.firstButton as MaterialButton).setOnClickListener {
            viewModel.setReverseIncognito(true)
        }
        (binding.reverseIncognito.secondButton as MaterialButton).setOnClickListener {
            viewModel.setReverseIncognito(false)
        }
        // Opens the analytics choice as its own screen; the row's selected state comes from
        // analyticsCollection, not from this click.
        binding.useCrashAnalytics.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToRemoteAnalytics())
        }
        binding.changeBrowser.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToChangeBrowser())
        }
        binding.hideWatchingUsers.setOnClickListener {
            navigateOnce(GeneralSettingsFragmentDirections.actionGeneralSettingsToWatchingSeenSettings())
        }
        // Each collector sets both buttons so that exactly one is checked: true checks firstButton
        // and unchecks secondButton, and false does the reverse. Collection is tied to the view
        // lifecycle scope and ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLinksUpdateEnabled.collect { enabled ->
                (binding.linkUpdates.firstButton as MaterialButton).isChecked = enabled
                (binding.linkUpdates.secondButton as MaterialButton).isChecked = !enabled
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isSensorsEnabled.collect { enabled ->
                (binding.enableSensors.firstButton as MaterialButton).isChecked = enabled
                (binding.enableSensors.secondButton as MaterialButton).isChecked = !enabled
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isReverseIncognito.collect { enabled ->
                (binding.reverseIncognito.firstButton as MaterialButton).isChecked = enabled
                (binding.reverseIncognito.secondButton as MaterialButton).isChecked = !enabled
            }
        }
        // This row is a single view, so it uses isSelected for true or false instead of a checked
        // pair.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.analyticsCollection.collect { enabled ->
                binding.useCrashAnalytics.isSelected = enabled
            }
        }
    }
}
