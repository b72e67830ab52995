/*
 * Hosts the blacklist settings screen as a ViewPager2 of tags, users and domains fragments, with a
 * TabLayout whose titles come from the same tabs list. Page selections and connectivity changes go
 * to the view model. Its errors and loaded flows switch the view flipper between the error view at
 * child 1 and the content at child 0. The tabIndex navigation argument picks the starting page.
 * The page callback is registered while the pager is built and must be unregistered in
 * onDestroyView.
 */
package pl.taldedor.droid.ui.settings.blacklist

import analytics.AnalyticsHolder
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment
import blacklistsettings.BlacklistTab
import blacklistsettings.SettingsBlacklistFragmentArgs
import bundles.BundleUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentSettingsBlacklistBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import utils.setNoInternetError
import utils.setUpNavigation
import utils.watchConnection

class SettingsBlacklistFragment :
    BaseFragment<FragmentSettingsBlacklistBinding>(bindingInflater = FragmentSettingsBlacklistBinding::inflate) {

    val viewModel: SettingsBlacklistViewModel by viewModel()
    private val args: SettingsBlacklistFragmentArgs by navArgs()

    /**
     * Detaches the page callback before the base teardown, so a pager that is being destroyed no
     * longer reports page selections to the view model.
     */
    override fun onDestroyView() {
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
    }

    /**
     * Same screen_view reporting as the other settings screens, skipped when analytics are off or
     * no holder instance exists.
     */
    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            val holder = AnalyticsHolder.instance
            if (holder != null) {
                val bundle = BundleUtils.of(
                    "screen_class", "SettingsBlacklistFragment",
                    "screen_name", "Settings Blacklist"
                )
                (holder.client as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        // The as? cast yields null for any activity that is not an AppCompatActivity, which skips
        // setting the action bar.
        val currentActivity = activity
        if (currentActivity != null) {
            val toolbar: Toolbar = binding.toolbar
            (currentActivity as? AppCompatActivity)?.setSupportActionBar(toolbar)
            toolbar.setNavigationOnClickListener {
                it.findNavController().navigateUp()
            }
        }
        activity?.watchConnection(viewLifecycleOwner) { isConnected ->
            viewModel.onConnectionChanged(isConnected)
        }
        setUpNavigation(binding.toolbar)
        // A Toolbar keeps a single navigation listener. Because this one is set after
        // setUpNavigation, it replaces any listener set earlier, including the one above.
        binding.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        binding.viewPager.apply {
            // The limit equals the tab count, so all three pages stay alive offscreen.
            offscreenPageLimit = tabs.size
            adapter = ScreenSlidePagerAdapter(this@SettingsBlacklistFragment)
            TabLayoutMediator(
                binding.tabLayout, this
            ) { tab, position ->
                tab.setText(tabs[position].titleRes)
            }.attach()
            registerOnPageChangeCallback(pageChangeCallback)
        }
        // Posted so the jump runs after the adapter and mediator above are attached. False skips
        // the scroll animation, and ViewPager2 clamps the index to the item range, so a tabIndex
        // of 5 opens page 2.
        binding.viewPager.post {
            binding.viewPager.setCurrentItem(args.tabIndex, false)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.errors.collect { error ->
                showError(error)
            }
        }
        // Any loaded emission switches back to the content child, hiding an error shown earlier.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loaded.collect {
                binding.viewFlipper.displayedChild = 0
            }
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            viewModel.onPageSelected(position)
        }
    }

    /**
     * Retry in the error view calls viewModel.retry; the flipper stays on the error child until
     * loaded emits.
     */
    private fun showError(exception: Exception) {
        with(binding) {
            errorView.setNoInternetError(requireContext(), exception) { viewModel.retry() }
            viewFlipper.displayedChild = 1
        }
    }

    /**
     * Built anew on every read. The adapter, mediator and offscreen limit all index into this same
     * order, so reordering here changes titles and pages together.
     */
    val tabs: List<BlacklistTab>
        get() = listOf(
            BlacklistTab(R.string.blacklist_tags) { BlacklistTagsFragment() },
            BlacklistTab(R.string.blacklist_users) { BlacklistUsersFragment() },
            BlacklistTab(R.string.blacklist_domains) { BlacklistDomainsFragment() }
        )

    private inner class ScreenSlidePagerAdapter(fragment: Fragment) :
        FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = tabs.size

        // Runs the tab's factory each time, creating a new fragment that FragmentStateAdapter then
        // manages.
        override fun createFragment(position: Int): Fragment =
            tabs[position].factory()
    }
}
