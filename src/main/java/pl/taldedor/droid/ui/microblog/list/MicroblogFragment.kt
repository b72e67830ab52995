/*
 * Shows the microblog entry list with one tab per entry sort, a header, pull-to-refresh and
 * endless scrolling. onViewCreated wires the views in a fixed order: header and toolbar, then tabs
 * built from entriesTypeTabs, then the adapter and scroll listener, then a saved-state observer,
 * then nine collector coroutines bound to the view lifecycle. The view model is created lazily on
 * first access and is shared by the tab building and the collectors, while the scroll listener is
 * created again for each view. onResume logs a screen_view event when analytics are on.
 */
package pl.taldedor.droid.ui.microblog.list

import adapters.EntryListAdapter
import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import bundles.BundleUtils
import callbacks.DependencyProducer
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentMicroblogBinding
import extensions.bindHeaderInfo
import extensions.bindHeaderState
import util.onTabSelected as setOnTabSelected
import extensions.setOnToolbarClick
import util.setupToolbar
import kotlinx.coroutines.launch
import listeners.FragmentListener
import microblog.EntriesCollector
import microblog.ErrorsCollector
import microblog.HeaderCollector
import microblog.MessagesCollector
import microblog.MicroblogFragmentActions
import microblog.MicroblogFragmentArgs
import microblog.MicroblogTabCallback
import microblog.MicroblogViewModel
import microblog.NavigationCollector
import microblog.NotificationsCollector
import microblog.PagingCollector
import microblog.RefreshingCollector
import microblog.ScrollCollector
import observers.SavedStateObserver
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.NotificationsStatus
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.microblog.EntriesType
import producers.FragmentProducer
import scroll.ScrollListener as EndlessScrollListener
import support.FragmentMenuProvider
import support.FunctionObserver
import viewmodels.ViewModelProducer

class MicroblogFragment : BaseFragment<FragmentMicroblogBinding>(FragmentMicroblogBinding::inflate) {

    /**
     * Assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException. Each new view gets a new listener bound to that view's
     * layout manager.
     */
    lateinit var endlessScrollListener: EndlessScrollListener
    var notificationsStatus: NotificationsStatus? = null

    /**
     * Built without synchronization, so first access must come from one thread. Here it happens on
     * the main thread in onViewCreated, when the tabs compare viewModel.entriesType.
     */
    private val viewModelLazy: Lazy<Any?> = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelProducer(this, FragmentProducer(21, this), MicroblogFragmentActions(this, 6), 20)
    )

    val args by navArgs<MicroblogFragmentArgs>()

    private val dependency: Lazy<Any?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyProducer(this, 29))

    /**
     * mapOf keeps insertion order, so the tabs appear left to right from NEWEST to HOT_24H. Each
     * value is the tab's label.
     */
    private val entriesTypeTabs = mapOf(
        EntriesType.NEWEST to R.string.tab_newest,
        EntriesType.ACTIVE to R.string.tab_active,
        EntriesType.HOT_2H to R.string.tab_hot_2h,
        EntriesType.HOT_6H to R.string.tab_hot_6h,
        EntriesType.HOT_12H to R.string.tab_hot_12h,
        EntriesType.HOT_24H to R.string.tab_hot_24h
    )

    /**
     * Lazy per fragment instance, so the same adapter object is set on each recreated
     * RecyclerView.
     */
    private val adapter: Lazy<Any?> = lazy(MicroblogFragmentActions(this, 7))

    val viewModel: MicroblogViewModel
        get() = viewModelLazy.value as MicroblogViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Passing viewLifecycleOwner removes the menu provider when the view is destroyed, so
        // recreating the view does not add a second one.
        activity?.addMenuProvider(FragmentMenuProvider(this, 1), viewLifecycleOwner)

        val includedHeaderBinding = binding.header
        setupToolbar(this, includedHeaderBinding.toolbar)
        setOnToolbarClick(includedHeaderBinding.toolbar, MicroblogFragmentActions(this, 5))
        includedHeaderBinding.title.text = getString(R.string.title_microblog)
        // Both header bindings cast the host to MainActivity, so this fragment must be hosted by
        // it. A null headerState or headerInfo leaves that part unbound.
        args.headerState?.run { bindHeaderState(includedHeaderBinding, activity as MainActivity, this) }
        args.headerInfo?.run { bindHeaderInfo(includedHeaderBinding, activity as MainActivity, this) }
        // Set after the header bindings run, so the subtitle stays hidden whatever they set on it.
        includedHeaderBinding.subTitle.visibility = View.GONE

        binding.tabLayout.apply {
            this.removeAllTabs()
            entriesTypeTabs.forEach { tab ->
                val newTab = this.newTab()
                newTab.setText(tab.value)
                // The tag carries the EntriesType, so the sort can be read back from the tab
                // itself rather than from its index.
                newTab.tag = tab.key
                this.addTab(newTab)
                // TabLayout auto-selects the first tab added. This moves the selection to the tab
                // matching the view model's current type; for example, HOT_6H selects the fourth
                // tab.
                if (tab.key == viewModel.entriesType) {
                    newTab.select()
                }
            }
            // Attached after the initial selection, so restoring the current type does not trigger
            // the tab callback.
            setOnTabSelected(
                this,
                MicroblogTabCallback(this@MicroblogFragment, 24)
            )
        }
        binding.run {
            recyclerView.adapter = adapter.value as EntryListAdapter
            // The RecyclerView's layout manager must already be a LinearLayoutManager, or this
            // cast throws.
            endlessScrollListener = EndlessScrollListener(
                recyclerView.layoutManager as LinearLayoutManager,
                MicroblogFragmentActions(this@MicroblogFragment, 8)
            )
            swipeRefresh.setOnRefreshListener(FragmentListener(25, this@MicroblogFragment))
            recyclerView.addOnScrollListener(endlessScrollListener)
        }

        // Another destination can return a "RefreshList" value through this back stack entry's
        // saved state handle. The observer receives the handle and is notified only while the view
        // is at least started.
        findNavController().currentBackStackEntry?.savedStateHandle?.let { savedStateHandle ->
            savedStateHandle.getLiveData<Any?>("RefreshList")
                .observe(viewLifecycleOwner, FunctionObserver(5, SavedStateObserver(this, 21, savedStateHandle)))
        }

        // Each collector gets this fragment and runs in the view lifecycle scope, so all nine are
        // cancelled when the view is destroyed and are launched again for the next view.
        viewLifecycleOwner.lifecycleScope.launch(block = EntriesCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = HeaderCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = ErrorsCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = RefreshingCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = PagingCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = ScrollCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = NavigationCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = NotificationsCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = MessagesCollector(this, null))
    }

    override fun onResume() {
        super.onResume()
        // Logs only when analytics are enabled and a wrapper exists. The wrapper's analytics
        // object must be FirebaseAnalytics, or the cast throws.
        if (AnalyticsHolder.isEnabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.create("screen_class", "MicroblogFragment", "screen_name", "Microblog")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }
}
