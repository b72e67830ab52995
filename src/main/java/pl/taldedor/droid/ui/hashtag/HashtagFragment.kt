/*
 * Shows one hashtag's screen: a toolbar titled with the tag, a three-page stream pager with its
 * tab strip, a row of sort tabs, and follow and blacklist controls. Each pager tab holds a factory
 * that builds a HashtagStreamFragment from the tag name and the sort held in viewModel.sort at
 * that moment. setSort keeps that sort in step with the visible page's own view model.
 * onViewCreated wires the views first, then observes refresh flags on the current back-stack entry
 * and starts seven collectors in the view's lifecycle scope.
 */
package pl.taldedor.droid.ui.hashtag

import account.SessionManager as AuthHelper
import analytics.AnalyticsHolder as Analytics
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import base.PagerTab as TabInfo
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayoutMediator
import extensions.navigateSafe
import extensions.promptToLogin as requireLogin
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.feed.FeedSort
import pl.taldedor.droid.ui.hashtag.stream.HashtagStreamFragment
import pl.taldedor.droid.ui.hashtag.stream.StreamArgs
import pl.taldedor.droid.ui.hashtag.stream.StreamType
import text.addLink
import util.setupToolbar

class HashtagFragment : BaseFragment<FragmentHashtagBinding>(FragmentHashtagBinding::inflate) {

    /**
     * Both delegates are lazy, so declaring viewModel before tagViewModel is fine: the nav args
     * are read only when viewModel is first used.
     */
    val viewModel: HashtagViewModel by viewModel { parametersOf(tagViewModel.tagName) }
    private val tagViewModel by navArgs<TagViewModel>()

    val authHelper: AuthHelper by inject()
    /**
     * List order fixes page positions (0 all, 1 entries, 2 links), which the TabLayoutMediator
     * titles below rely on.
     */
    private val tabs = listOf(
        TabInfo(R.string.hashtag_stream_tab_all) { createStreamFragment(StreamType.ALL) },
        TabInfo(R.string.entries_stream_tab_entries) { createStreamFragment(StreamType.ENTRIES) },
        TabInfo(R.string.entries_stream_tab_links) { createStreamFragment(StreamType.LINKS) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only action_follow from this menu is handled below; any other item returns false.
        inflater.inflate(R.menu.menu_profile, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            R.id.action_follow -> {
                // Guests get the login prompt instead of navigation. Both branches return true so
                // the item counts as handled.
                if (!authHelper.isLoggedIn) {
                    requireLogin()
                } else {
                    // The tag name is passed with two null arguments.
                    findNavController().navigateSafe(HashtagActionDirections(tagViewModel.tagName, null, null))
                }
                true
            }
            else -> false
        }

    override fun onResume() {
        super.onResume()
        // A screen_view is logged on every resume, but only when analytics is enabled and a
        // tracker exists. The title below is set either way.
        if (Analytics.isEnabled) {
            Analytics.tracker?.let { tracker ->
                val bundle = Bundle().apply {
                    putString("screen_class", "HashtagFragment")
                    putString("screen_name", "Hashtag")
                }
                tracker.firebaseAnalytics.logEvent("screen_view", bundle)
            }
        }
        binding.toolbar.title = "#${tagViewModel.tagName}"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit = with(binding) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(toolbar)
        sortButton.setOnClickListener { showSortDialog() }

        tabViewPager.adapter = TabsAdapter(this@HashtagFragment, tabs)
        // Swiping is off, so pages change only by tapping tabs.
        tabViewPager.isUserInputEnabled = false

        TabLayoutMediator(tabLayout, tabViewPager) { tab, position ->
            tab.text = getString(tabs[position].title)
        }.attach()
        tabViewPager.registerOnPageChangeCallback(PageChangeListener(this@HashtagFragment))

        sortTabs.apply {
            // Clears tabs already present so each SortOptions entry appears exactly once.
            removeAllTabs()
            SortOptions.map.forEach { (key: FeedSort, titleRes: Int) ->
                newTab().apply {
                    setText(titleRes)
                    // The FeedSort key is kept on the tab so the selection handler can cast it
                    // back.
                    tag = key
                    addTab(this)
                    // The initial select() runs before doOnTabSelected is registered, so
                    // preselecting the current sort does not call setSort.
                    if (key == viewModel.sort) select()
                }
            }
            doOnTabSelected { setSort(it.tag as FeedSort) }
        }

        // Observing this entry's saved state lets a screen popped back to this one raise
        // "RefreshList" or "RefreshInfo". Each observer gets the handle and its key.
        findNavController().currentBackStackEntry?.savedStateHandle?.run {
            getLiveData<Boolean>("RefreshList").observe(viewLifecycleOwner, RefreshObserver(this@HashtagFragment, this, "RefreshList"))
        }
        findNavController().currentBackStackEntry?.savedStateHandle?.run {
            getLiveData<Boolean>("RefreshInfo").observe(viewLifecycleOwner, RefreshObserver(this@HashtagFragment, this, "RefreshInfo"))
        }

        // Each collector gets its own launch because a collect suspends. They end when the view's
        // lifecycle is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { collectSort() }
        viewLifecycleOwner.lifecycleScope.launch { collectRefresh() }
        viewLifecycleOwner.lifecycleScope.launch { collectBlacklist() }
        viewLifecycleOwner.lifecycleScope.launch { collectFollow() }
        viewLifecycleOwner.lifecycleScope.launch { collectStreams() }
        viewLifecycleOwner.lifecycleScope.launch { collectTags() }
        viewLifecycleOwner.lifecycleScope.launch { collectNotifications() }
    }

    /**
     * With currentItem 2, for example, the lookup uses tag "f2". If that page exists and its sort
     * differs, it takes the new sort and refreshes. If the sort is unchanged, it refreshes only
     * when force is true. If no page is found, only viewModel.sort changes, and pages created
     * later pick it up through createStreamFragment.
     */
    fun setSort(sort: FeedSort, force: Boolean = false) {
        viewModel.sort = sort
        val currentFragment = with(binding) {
            // ViewPager2 tags its page fragments as "f" + item id
            val fragmentTag = "f${tabViewPager.currentItem}"
            childFragmentManager.findFragmentByTag(fragmentTag) as? HashtagStreamFragment
        }
        currentFragment?.let {
            if (it.viewModel.sort != sort) {
                it.viewModel.sort = sort
                it.viewModel.refresh()
            } else if (force) {
                it.viewModel.refresh()
            }
        }
    }

    /**
     * The sort is copied into the arguments once, at creation. Later changes reach the page only
     * through setSort.
     */
    private fun createStreamFragment(streamType: StreamType) = HashtagStreamFragment().apply {
        arguments = StreamArgs(
            tagName = tagViewModel.tagName,
            sort = this@HashtagFragment.viewModel.sort,
            streamType = streamType
        ).toBundle()
    }

    /**
     * The info text shows only while the tag is blacklisted, and the header's two buttons are
     * disabled then. The click listener captures the blacklisted value from this call, so each
     * update replaces it.
     */
    fun updateBlacklistState(blacklisted: Boolean, enabled: Boolean) = with(binding) {
        blacklistInfo.isGone = !blacklisted
        blacklistInfo.addLink("blacklist") { showBlacklistDialog() }

        blacklistButton.isEnabled = enabled
        with(headerInclude) {
            button.isEnabled = !blacklisted
            secondaryButton.isEnabled = !blacklisted
        }

        blacklistButton.isSelected = blacklisted
        blacklistButton.setOnClickListener { toggleBlacklist(blacklisted) }
    }

    fun updateFollowState(following: Boolean) = with(binding) {
        // This and updateBlacklistState both set blacklistButton.isEnabled, so whichever runs last
        // decides it. A followed tag leaves the button disabled.
        blacklistButton.isEnabled = !following
        with(headerInclude.button as MaterialButton) {
            text = getString(if (following) R.string.general_following else R.string.general_follow)
            isSelected = following
            // toggleFollow receives the state from this call, not a later one, until the next
            // update replaces the listener.
            setOnClickListener { toggleFollow(following) }
        }
    }
}
