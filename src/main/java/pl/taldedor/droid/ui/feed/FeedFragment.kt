/*
 * Shows a feed of links, either homepage, upcoming or hits, built from the navigation arguments.
 * It sets the title, adds one tab per sort option for the feed type and wires tab selection,
 * pull-to-refresh and end-of-list paging to the view model. Five coroutines on the view lifecycle
 * collect the view model's flows. These flows deliver the list items, the refreshing state, the
 * notifications status, requests to sign in and requests to scroll to the top. Tapping a link
 * navigates to its details, and each resume logs a screen_view event with a page scope.
 */
package pl.taldedor.droid.ui.feed

import adapter.FeedAdapter
import analytics.AnalyticsHolder
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FeedBinding
import feedscreen.FeedFragmentArgs
import feedscreen.FeedService
import feedscreen.FeedTabs
import feedscreen.FeedViewModel
import feedscreen.NavigateToLink
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Link
import pl.taldedor.droid.data.network.model.NotificationsStatus
import pl.taldedor.droid.ui.AuthActivity
import pl.taldedor.droid.ui.MainActivity
import scroll.ScrollListener
import util.onTabSelected
import util.setNavigationClick
import util.setupToolbar
import util.showBucketTitle
import util.showCategoryTitle
import util.ViewUtils

class FeedFragment : BaseFragment<FeedBinding>(FeedBinding::inflate) {

	var scrollListener: ScrollListener? = null

	var notificationsStatus: NotificationsStatus? = null

	/**
	 * The navigation arguments are passed into the view model, so args must be readable when this
	 * lazy is first resolved.
	 */
	val viewModelLazy: Lazy<FeedViewModel> = viewModel { parametersOf(args) }

	val lazyService: Lazy<FeedService> = inject()

	val argsLazy = navArgs<FeedFragmentArgs>()

	val adapterLazy: Lazy<FeedAdapter> = lazy {
		// when link is clicked, navigate to details
		FeedAdapter(::openLink)
	}

	val args: FeedFragmentArgs
		get() = argsLazy.value

	val viewModel: FeedViewModel
		get() = viewModelLazy.value

	override fun onResume() {
		super.onResume()

		// Bucket takes precedence over category; for example, a homepage feed with both set is
		// logged as "Homepage - Bucket".
		val pageScope = when (args.type) {
			FeedType.HOMEPAGE -> when {
				args.bucket != null -> "Homepage - Bucket"
				args.category != null -> "Homepage - Category"
				else -> "Homepage"
			}
			FeedType.UPCOMING -> "Upcoming"
			FeedType.HITS -> "Hits"
		}
		if (AnalyticsHolder.enabled) {
			val tracker = AnalyticsHolder.wrapper
			if (tracker != null) {
				val bundle = Bundle().apply {
					putString("screen_class", "FeedFragment")
					putString("screen_name", "Feed")
				}
				bundle.putString("page_scope", pageScope)
				(tracker.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
			}
		}
	}

	fun launchAuth() {
		startActivity(Intent(requireContext(), AuthActivity::class.java))
	}

	fun openLink(link: Link) {
		ViewUtils.navigateTo(findNavController(), NavigateToLink(link.id, null, null, 0))
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val appBar = binding.appBar
		// configure toolbar
		setupToolbar(this, appBar.toolbar)
		setNavigationClick(appBar.toolbar) {
			requireActivity().onBackPressedDispatcher.onBackPressed()
		}
		// A bucket or category title replaces the plain feed title. Both branches cast the host to
		// MainActivity, which throws if another activity hosts this fragment.
		if (args.bucket != null) {
			showBucketTitle(appBar, activity as MainActivity, args.bucket)
		} else if (args.category != null) {
			showCategoryTitle(appBar, activity as MainActivity, args.category)
		} else {
			appBar.title.text = when (args.type) {
				FeedType.HOMEPAGE -> getString(R.string.menu_homepage)
				FeedType.UPCOMING -> getString(R.string.menu_upcoming)
				FeedType.HITS -> getString(R.string.menu_hits)
			}
		}
		appBar.subTitle.visibility = View.GONE
		// Registers a provider that adds no items and handles none; it is tied to
		// viewLifecycleOwner, so it is removed when the view is destroyed.
		activity?.addMenuProvider(
			object : MenuProvider {
				override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = Unit

				override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
			},
			viewLifecycleOwner
		)
		// configure tab layout
		val tabs = when (args.type) {
			FeedType.HOMEPAGE -> FeedTabs.homepage
			FeedType.UPCOMING -> FeedTabs.upcoming
			FeedType.HITS -> FeedTabs.hits
		}
		binding.feedTabLayout.run {
			removeAllTabs()
			// Each tab carries its sort as its tag. The tab that matches the remembered sort is
			// selected as it is added, before the listener below exists, so this does not call
			// selectSort.
			tabs.forEach { (type, titleResId) ->
				val tab = newTab()
				tab.setText(titleResId)
				tab.tag = type
				addTab(tab)
				if (type == viewModel.selectedSort(args.type)) {
					tab.select()
				}
			}
		}
		// Tabs whose tag is not a FeedSort are ignored.
		onTabSelected(binding.feedTabLayout) { tab ->
			(tab.tag as? FeedSort)?.let { viewModel.selectSort(args.type, it) }
		}
		binding.swipeLayout.setOnRefreshListener { viewModel.refresh() }
		// configure adapter
		val recyclerView = binding.feedRecyclerView
		recyclerView.adapter = adapterLazy.value
		// configure scroll listener
		val layoutManager = recyclerView.layoutManager as LinearLayoutManager
		// Asks the view model for the next page when the listener finds the list scrolled far
		// enough.
		val listener = ScrollListener(layoutManager) { viewModel.nextPage() }
		scrollListener = listener
		recyclerView.addOnScrollListener(listener)
		// Any NavigateToUpcoming value on the previous back stack entry is removed as soon as it
		// is observed, so it does not stay in that handle.
		findNavController().previousBackStackEntry?.savedStateHandle?.let { handle ->
			handle.getLiveData<Any?>("NavigateToUpcoming").observe(viewLifecycleOwner) {
				handle.remove<Any?>("NavigateToUpcoming")
			}
		}

		// These collectors run in the view lifecycle scope and are cancelled when the view is
		// destroyed, so they never touch a released binding.
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.items.collect { adapterLazy.value.submitList(it) }
		}
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.isRefreshing.collect { binding.swipeLayout.isRefreshing = it }
		}
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.notificationsStatus.collect { notificationsStatus = it }
		}
		viewLifecycleOwner.lifecycleScope.launch {
			// Each emitted auth request starts a new AuthActivity.
			viewModel.authRequests.collect { launchAuth() }
		}
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.scrollToTop.collect { binding.feedRecyclerView.scrollToPosition(0) }
		}
	}
}
