/*
 * Shows a link's comments in a paged list with Best, Newest and Oldest sort tabs, and reports
 * results to the hosting link details screen. The view model is created by Koin with the link id
 * from the navigation arguments. onViewCreated wires the adapter's vote, menu, author, tag and
 * photo taps to the view model, then starts one collector per view model flow. Those collectors
 * update the list, loading state and scroll listener, and forward snackbars, profile, tag and
 * photo requests to callback. callback must be assigned before the view is created.
 */
package pl.taldedor.droid.ui.link.comments

import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentLinkCommentsBinding
import adapter.CompositeAdapter
import kotlinx.coroutines.launch
import linkcomments.CommentsViewModel
import linkcomments.LinkCommentsFragmentArgs
import linkdetails.Callback
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.link.LinkDetailsFragment
import scroll.ScrollListener
import util.doOnReselect
import util.onTabSelected

class LinkCommentsFragment : BaseFragment<FragmentLinkCommentsBinding>(
    FragmentLinkCommentsBinding::inflate
) {

    /**
     * Both delegates are lazy, so args is only read when the view model is first created, after
     * the navigation arguments exist.
     */
    private val commentsViewModel: CommentsViewModel by viewModel(
        parameters = { parametersOf(args.linkId) }
    )
    private val args: LinkCommentsFragmentArgs by navArgs()
    /**
     * mapOf keeps insertion order, so tabs appear as Best, Newest, Oldest; each key becomes its
     * tab's tag and is cast back to CommentsSort on selection.
     */
    private val sortTabs: Map<CommentsSort, Int> = mapOf(
        CommentsSort.BEST to R.string.comments_sort_best,
        CommentsSort.NEWEST to R.string.comments_sort_newest,
        CommentsSort.OLDEST to R.string.comments_sort_oldest
    )
    private val commentsAdapter by lazy {
        CompositeAdapter(
            commentAdapterDelegate(
                onVoteClick = { comment, type -> commentsViewModel.sendCommentsVote(comment, type) },
                onMenuClick = { view, comment, type -> commentsViewModel.parseMenuButtonClick(view, comment, type) },
                onAuthorClick = { user -> commentsViewModel.openProfile(user.username) },
                onTagClick = { tag -> commentsViewModel.openTag(tag) },
                onPhotoClick = { item -> commentsViewModel.openPhoto(item) }
            )
        )
    }

    /**
     * Assigned from outside; because it is lateinit, any collector or notifyParentsChanged running
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var callback: Callback

    /**
     * Kept so a loading error can be reported back to the same listener.
     */
    private var scrollListener: ScrollListener? = null

    override fun onResume() {
        super.onResume()
        // Reports the screen view when analytics tracking is enabled
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.wrapper
            if (tracker != null) {
                val bundle = Bundle().apply {
                    putString("screen_class", "LinkCommentsFragment")
                    putString("screen_name", "Link Comments")
                }
                (tracker.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        binding.apply {
            recyclerView.apply {
                adapter = commentsAdapter
                val llm = layoutManager as LinearLayoutManager
                // The lambda asks the view model for the next page when the listener fires.
                scrollListener = ScrollListener(llm) {
                    commentsViewModel.loadNextPage()
                }.also { addOnScrollListener(it) }
            }
            tabLayout.apply {
                removeAllTabs()
                sortTabs.forEach { tab ->
                    newTab().apply {
                        setText(tab.value)
                        tag = tab.key
                        addTab(this)
                        // This initial select runs before onTabSelected is registered below, so
                        // restoring the current sort does not call updateSort again.
                        if (tab.key == commentsViewModel.sort) {
                            select()
                        }
                    }
                }
                // Tapping the active tab scrolls back to the top and reapplies the same sort.
                doOnReselect { tab ->
                    binding.recyclerView.scrollToPosition(0)
                    val sort = tab.tag as CommentsSort
                    commentsViewModel.updateSort(sort)
                }
                onTabSelected(this) { tab -> commentsViewModel.updateSort(tab.tag as CommentsSort) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.comments.collect {
                commentsAdapter.items = it
                // Every emission redraws the whole list; single-row changes come through
                // changedItemPosition instead.
                commentsAdapter.notifyDataSetChanged()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.markAsReadId.collect {
                commentsViewModel.markCommentsAsRead(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.isLoading.collect {
                // While loading, the progress bar takes the place of the tab row.
                binding.commentsProgress.visibility = if (it) View.VISIBLE else View.GONE
                binding.tabLayout.visibility = if (it) View.GONE else View.VISIBLE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.showSnackbarMessage.collect {
                callback.showSnackbarMessage(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.commentsCount.collect {
                notifyParentsChanged(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.loadingError.collect {
                scrollListener?.backToLoadingState()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.changedItemPosition.collect {
                commentsAdapter.notifyItemChanged(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.profileToOpen.collect {
                callback.startProfileActivity(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.tagToOpen.collect {
                callback.startTagActivity(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            commentsViewModel.photoToOpen.collect {
                callback.showPhotoViewDialog(it)
            }
        }
    }

    /**
     * Updates the parent's count only if the parent is a LinkDetailsFragment. It then casts
     * callback to LinkDetailsFragment without a check, so any other callback type throws
     * ClassCastException. The last step clears that fragment's comment input.
     */
    fun notifyParentsChanged(commentsCount: Int) {
        (parentFragment as? LinkDetailsFragment)?.updateCommentsCount(
            args.linkId,
            commentsCount
        )
        val linkDetailsFragment = callback as LinkDetailsFragment
        linkDetailsFragment.editorFragment.clearCommentInput()
    }
}
