/*
 * Hosts the favorites screen as a tab row with one tab per favorites category, where selecting a
 * tab shows that category's list through showFavorites. The selected tab index is kept in
 * lastTabOpened and saved to and restored from the instance state bundle under one key, so the
 * same tab comes back after the fragment is recreated. The options menu offers a search shortcut.
 * Each resume logs a screen_view event when analytics is enabled and a tracker exists.
 */
package pl.taldedor.droid.ui.favorites

import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FavoritesBinding
import favoritesstream.showFavorites
import pl.taldedor.droid.R
import search.NavigateToSearch
import util.ViewUtils.navigateTo as navigateSafe
import util.onTabSelected
import util.setNavigationClick
import util.setupToolbar

class FavoritesFragment : BaseFragment<FavoritesBinding>(FavoritesBinding::inflate) {

	var lastTabOpened = 0
	/**
	 * Tabs are added in this map's insertion order, so a tab's position is its index here, and
	 * that position is what showFavorites receives; for example, position 1 is the links tab.
	 */
	val tabTitles = mapOf(
		FavoritesType.ALL to R.string.favorites_tabs_all,
		FavoritesType.LINK to R.string.favorites_tabs_links,
		FavoritesType.LINK_COMMENT to R.string.favorites_tabs_link_comments,
		FavoritesType.ENTRY to R.string.favorites_tabs_entries,
		FavoritesType.ENTRY_COMMENT to R.string.favorites_tabs_entry_comments
	)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setHasOptionsMenu(true)

		// Only a recreated fragment has a bundle; on a first start lastTabOpened stays 0, the all
		// tab.
		savedInstanceState?.let {
			lastTabOpened = it.getInt("LAST_TAB_OPENED", lastTabOpened)
		}
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.favorites_menu, menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.openSearch -> {
				navigateSafe(findNavController(), NavigateToSearch(null, null))
				true
			}
			else -> false
		}
	}

	override fun onResume() {
		super.onResume()

		if (AnalyticsHolder.isEnabled) {
			val tracker = AnalyticsHolder.tracker
			if (tracker != null) {
				val bundle = Bundle().apply {
					putString("screen_class", "FavoritesFragment")
					putString("screen_name", "Favorites")
				}
				(tracker.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
			}
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		outState.putInt("LAST_TAB_OPENED", lastTabOpened)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val toolbar = binding.toolbar
		setupToolbar(this, toolbar)
		setNavigationClick(toolbar) { findNavController().navigateUp() }
		binding.tabLayout.apply {
			removeAllTabs()
			tabTitles.forEach { (_, resId) ->
				newTab().apply {
					setText(resId)
				}.also { addTab(it) }
			}
			visibility = View.VISIBLE
		}
		onTabSelected(binding.tabLayout) { tab ->
			lastTabOpened = tab.position
			showFavorites(tab.position)
		}
		// An out-of-range index makes getTabAt return null, and the current selection is kept.
		binding.tabLayout.getTabAt(lastTabOpened)?.select()
		// Shows the list directly as well, in case selecting the restored tab fired no selection
		// change.
		showFavorites(binding.tabLayout.selectedTabPosition)
	}
}
