/*
 * Hosts a four-tab screen for observed content (all, users, tags, discussions) with a toolbar and
 * a search menu item. The selected tab index lives in selectedTab. It is saved to the instance
 * state bundle under LAST_TAB_OPENED and restored in onCreate, before onViewCreated uses it to
 * select a tab. Tab changes go to a handler set on the TabLayout, and onResume logs a screen_view
 * event when analytics are on.
 */
package pl.taldedor.droid.ui.observed

import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import bundles.BundleUtils
import callbacks.FragmentAction
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentObservedBinding
import directions.ShowSearchAction
import extensions.setOnToolbarClick
import handlers.FragmentClickHandler
import pl.taldedor.droid.R
import util.ViewUtils.navigateTo as navigateSafely
import util.onTabSelected as setOnTabSelected
import util.setupToolbar

class ObservedFragment : BaseFragment<FragmentObservedBinding>(FragmentObservedBinding::inflate) {

    /**
     * Index into the four tabs added in onViewCreated; the default of 1 is the users tab. An index
     * outside 0..3 makes getTabAt return null, so no tab is selected explicitly.
     */
    var selectedTab = 1

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_show_search -> {
                // Returns true to mark the item handled. Other ids return false so that other
                // handlers can take them.
                navigateSafely(findNavController(), ShowSearchAction(null, null))
                true
            }

            else -> false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_observed_menu, menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required with this options menu API for onCreateOptionsMenu and onOptionsItemSelected to
        // be called.
        setHasOptionsMenu(true)
        // Only a recreated fragment has a bundle. The current value is the fallback when the key
        // is absent.
        savedInstanceState?.run { selectedTab = getInt(LAST_TAB_OPENED, selectedTab) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(LAST_TAB_OPENED, selectedTab)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.run {
            setupToolbar(this@ObservedFragment, this)
            setOnToolbarClick(this, FragmentAction(22, this@ObservedFragment))
        }

        binding.tabLayout.run {
            this@run.removeAllTabs()
            val allTab = this@run.newTab()
            allTab.setText(R.string.tab_observed_title_all)
            this@run.addTab(allTab)
            val usersTab = this@run.newTab()
            usersTab.setText(R.string.tab_observed_title_users)
            this@run.addTab(usersTab)
            val tagsTab = this@run.newTab()
            tagsTab.setText(R.string.tab_observed_title_tags)
            this@run.addTab(tagsTab)
            val discussionsTab = this@run.newTab()
            discussionsTab.setText(R.string.tab_observed_title_discussions)
            this@run.addTab(discussionsTab)
            setOnTabSelected(
                this,
                FragmentClickHandler(10, this@ObservedFragment)
            )
        }
        with(binding.tabLayout) {
            // Runs after the listener is set, so moving off the auto-selected first tab (for
            // example to index 1) reports a selection. With index 0 that tab is already selected,
            // and no new selection occurs.
            this@with.getTabAt(selectedTab)?.select()
        }
    }

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.isEnabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.of("screen_class", "ObservedFragment", "screen_name", "Observed")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    companion object {
        private const val LAST_TAB_OPENED = "LAST_TAB_OPENED"
    }
}
