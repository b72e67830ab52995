/*
 * Shows the conversation list and lets the user start a new message. onViewCreated sets up the
 * RecyclerView, pull-to-refresh and a scroll listener, and each of these sends its requests to
 * ConversationListVM. It then launches two coroutines on the view's lifecycle scope: one puts
 * conversations into the adapter, the other shows the refresh state in the swipe layout. The
 * send-message menu item opens the write screen through the parent CommunicationFragment's nav
 * controller. onResume logs a screen_view event when analytics is on.
 */
package pl.taldedor.droid.ui.communication.messages

import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import base.BindingFragment
import com.google.firebase.analytics.FirebaseAnalytics
import conversationitems.ConversationAdapter
import conversationlist.ConversationListVM
import databinding.ConversationListBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.communication.CommunicationFragment
import scroll.ScrollListener as EndlessScrollListener
import util.setupToolbar

class ConversationListFragment : BindingFragment<ConversationListBinding>(ConversationListBinding::inflate) {
    val viewModel: ConversationListVM by viewModel()
    /**
     * The bound reference reads viewModel when the adapter is built, so lazy puts that off until
     * the first use in onViewCreated instead of running it at fragment construction.
     */
    private val adapter by lazy {
        ConversationAdapter(viewModel::selectConversation)
    }

    /**
     * Returns true for the send-message item even when no navigation happens. Other items return
     * false, so default handling goes on for them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_send_message -> {
                // If this fragment is not hosted inside CommunicationFragment, the cast gives null
                // and the click is consumed with no effect.
                val fragment = parentFragment as? CommunicationFragment
                if (fragment != null) {
                    val navController = fragment.findNavController()
                    val args = Bundle()
                    val destination = navController.currentDestination
                    if (destination != null) {
                        // Navigate only when the action's target is reachable from the current destination
                        val action = destination.getAction(
                            R.id.action_conversationListFragment_to_writeMessageFragment
                        )
                        if (action != null) {
                            // A destination that is itself a NavGraph is searched directly;
                            // otherwise the search uses the graph that contains it. A
                            // destinationId of 0 means the action has no target, so it is skipped.
                            val graph = if (destination is NavGraph) destination else destination.parent
                            val target = action.destinationId
                            if (target != 0 && graph != null && graph.findNode(target) != null) {
                                navController.navigate(
                                    R.id.action_conversationListFragment_to_writeMessageFragment,
                                    args,
                                    null
                                )
                            }
                        }
                    }
                }
                true
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = Bundle().apply {
                    putString("screen_class", "ConversationListFragment")
                    putString("screen_name", "Conversation List")
                }
                (tracker.client as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        // Without this call the fragment would not take part in the options menu, and
        // onOptionsItemSelected would not get the send-message item.
        setHasOptionsMenu(true)
        setupToolbar(binding.toolbar)
        with(binding) {
            recyclerViewMessages.adapter = adapter
            swipeRefresh.setOnRefreshListener { viewModel.refresh() }
            // The layout must give the RecyclerView a LinearLayoutManager; a missing manager or
            // another type makes this cast throw.
            val manager = recyclerViewMessages.layoutManager as LinearLayoutManager
            recyclerViewMessages.addOnScrollListener(EndlessScrollListener(manager) { viewModel.loadMoreData() })
            setupStateViews(contentViewAnimator, errorView)
        }
        // This collection is tied to the view lifecycle, so it stops when the view is destroyed
        // and never touches a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.conversations.collect { adapter.submitList(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The swipe spinner follows the view model's flag. It is not cleared by the refresh
            // listener itself.
            viewModel.isRefreshing.collect {
                binding.swipeRefresh.isRefreshing = it
            }
        }
    }
}
