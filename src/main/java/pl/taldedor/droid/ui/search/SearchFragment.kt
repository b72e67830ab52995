/*
 * Runs a search screen with a query field, a tab row for the result type, a tab row for the sort
 * order and a paged list backed by SearchViewModel, which is built with the navigation arguments.
 * onViewCreated styles the toolbar and tabs from the args, using either homepage colors or a
 * category's own color. It then builds both tab rows, selecting the view model's current type and
 * sort before their listeners are attached. The list pages through an endless scroll listener and
 * swipe-to-refresh, and the feed, refresh state and login requests are collected for the view's
 * lifetime.
 */
package pl.taldedor.droid.ui.search

import adapter.SearchAdapter
import analytics.AnalyticsHolder as ScreenAnalytics
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentSearchBinding
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.AuthActivity
import scroll.ScrollListener as EndlessScrollListener
import search.SearchFragmentArgs
import search.SearchViewModel
import session.SessionState
import sort.sortTypeLabels
import util.ViewUtils.getColorFromAttr as resolveColor
import util.ViewUtils.showKeyboard
import util.onTabSelected as setOnTabSelectedListener
import util.setupWithBackButton
import util.updateBackgroundColor

class SearchFragment : BaseFragment<FragmentSearchBinding>(FragmentSearchBinding::inflate) {
    /**
     * Assigned again in each onViewCreated, since it needs the new list's layout manager.
     */
    lateinit var endlessScrollListener: EndlessScrollListener

    /**
     * args is read when the view model is first created, so the navigation arguments reach it as
     * construction parameters.
     */
    val viewModel: SearchViewModel by viewModel(parameters = { parametersOf(args) })

    val args: SearchFragmentArgs by navArgs()

    /**
     * mapOf keeps insertion order, so the tabs appear as links, entries, profiles, tags.
     */
    val searchTypeLabels: Map<SearchType, Int> = mapOf(
        SearchType.LINKS to R.string.search_tab_links,
        SearchType.ENTRIES to R.string.search_tab_entries,
        SearchType.PROFILES to R.string.search_tab_profiles,
        SearchType.TAGS to R.string.search_tab_tags
    )

    val sessionState: SessionState by inject()

    /**
     * Lazy, so one adapter is built on first use and kept for the fragment's life, across view
     * recreations.
     */
    val adapterLazy = lazy { SearchAdapter(viewModel) }

    override fun onViewCreated(view: View) {
        val searchBinding = binding
        searchBinding.vm = viewModel
        // The keyboard opens only for an empty query; a screen that already has a query is left
        // without it.
        if (viewModel.query.value.isEmpty()) {
            val context = context
            if (context != null) {
                showKeyboard(context, binding.queryInput)
            }
        }

        binding.addBucketButton.setOnClickListener { viewModel.onAddBucketClick() }

        val addBucketButton = binding.addBucketButton
        // Bucket creation is offered only to an authorized session; the state is read once per
        // view creation.
        addBucketButton.visibility = if (sessionState.isAuthorized) View.VISIBLE else View.GONE

        // The lambda returns the result of search, which tells the editor whether the action was
        // handled; a null text is passed on as null.
        binding.queryInput.setOnEditorActionListener { textView, _, _ ->
            viewModel.search(textView.text?.toString())
        }

        setupWithBackButton(this, binding.toolbar)

        // homepage takes priority, and category colors apply only when homepage is null.
        if (args.homepage != null) {
            val toolbarColor = resolveColor(requireContext(), R.attr.colorSearchBar)
            binding.toolbar.setBackgroundColor(toolbarColor)
            val tabsColor = resolveColor(requireContext(), R.attr.colorSearchBar)
            binding.tabs.setBackgroundColor(tabsColor)
            val textColor = requireContext().getColor(R.color.search_tab_text)
            val selectedTextColor = ContextCompat.getColor(requireContext(), R.color.search_tab_selected)
            binding.tabs.setTabTextColors(textColor, selectedTextColor)
        } else if (args.category != null) {
            val category = args.category
            if (category != null) {
                val categoryColor = category.color
                if (categoryColor != null) {
                    val hex = categoryColor.hex
                    if (hex != null) {
                        // Color.parseColor throws if the stored hex is not a valid color.
                        val color = Color.parseColor("#$hex")
                        val toolbar = binding.toolbar
                        // Dark text on bright backgrounds, light text otherwise (perceived brightness)
                        val red = Color.red(color) * 0.299
                        val redGreen = Color.green(color) * 0.587 + red
                        // Example: hex FFCC00 gives 255*0.299 + 204*0.587 + 0*0.114 = 195.993,
                        // above 186, so the text is black; 3366CC gives 15.249 + 59.874 + 23.256 =
                        // 98.379, so the text is white.
                        updateBackgroundColor(
                            toolbar,
                            color,
                            if (Color.blue(color) * 0.114 + redGreen > 186.0) Color.BLACK else Color.WHITE
                        )
                        binding.tabs.setBackgroundColor(color)

                        // Tab text colors are replaced only when the category color is not pure
                        // white.
                        if (Color.WHITE != color) {
                            val textColor = requireContext().getColor(R.color.search_tab_text)
                            val selectedTextColor = ContextCompat.getColor(requireContext(), R.color.search_tab_selected)
                            binding.tabs.setTabTextColors(textColor, selectedTextColor)
                        }
                    }
                }
            }
        }

        val tabs = binding.tabs
        // Clears any tabs already present, such as ones declared in the layout, before the row is
        // built.
        tabs.removeAllTabs()
        for ((type, tabLabel) in searchTypeLabels) {
            val tab = tabs.newTab()
            tab.setText(tabLabel)
            tab.setTag(type)
            tabs.addTab(tab)
            // TabLayout selects the first added tab by itself; this moves the selection to the
            // view model's current type. The listener is attached only after the loop, so these
            // selections do not reach onTypeChanged.
            if (type == viewModel.type) {
                tab.select()
            }
        }
        // Each tag holds the tab's SearchType as set in the loop above, which is what the cast
        // relies on.
        setOnTabSelectedListener(tabs) { tab -> viewModel.onTypeChanged(tab.tag as SearchType) }

        val sortTabs = binding.sortTabs
        sortTabs.removeAllTabs()
        // Same pattern for the sort row, driven by sortTypeLabels; its keys become the tags and
        // must be SearchSortType for the cast below.
        for ((sort, tabLabel) in sortTypeLabels) {
            val tab = sortTabs.newTab()
            tab.setText(tabLabel)
            tab.setTag(sort)
            sortTabs.addTab(tab)
            if (sort == viewModel.sort) {
                tab.select()
            }
        }
        setOnTabSelectedListener(sortTabs) { tab -> viewModel.onSortChanged(tab.tag as SearchSortType) }

        val listBinding = binding
        val list = listBinding.list
        list.adapter = adapterLazy.value
        // The list must use a LinearLayoutManager, or this cast throws.
        val layoutManager = list.layoutManager as LinearLayoutManager
        // The scroll listener gets the list's layout manager and onLoadMore as its action; it is
        // added to the list below, after the adapter is set.
        endlessScrollListener = EndlessScrollListener(layoutManager) { viewModel.onLoadMore() }
        listBinding.swipeLayout.setOnRefreshListener { viewModel.onRefresh() }
        list.addOnScrollListener(endlessScrollListener)

        viewLifecycleOwner.lifecycleScope.launch { viewModel.feed.collect { adapterLazy.value.submitList(it) } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.isRefreshing.collect { binding.swipeLayout.isRefreshing = it } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.loginRequests.collect { openAuthActivity() } }
    }

    override fun onResume() {
        super.onResume()
        if (ScreenAnalytics.enabled) {
            val provider = ScreenAnalytics.provider
            if (provider != null) {
                val bundle = bundleOf("screen_class" to "SearchFragment", "screen_name" to "Search")
                (provider.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    /**
     * Hides the keyboard whenever the screen stops, for example when another screen covers it.
     */
    override fun onStop() {
        hideKeyboard()
        super.onStop()
    }

    /**
     * Called for each login request emitted by the view model.
     */
    fun openAuthActivity() {
        val context = requireContext()
        startActivityForResult(Intent(context, AuthActivity::class.java), -1, null)
    }
}
