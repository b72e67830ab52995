/*
 * Lets the user search for users by text and start a conversation with one of the results. Every
 * text change in queryInput goes to SearchUserVM.searchUsers, and the results from its users flow
 * are submitted to UserAdapter. Clicking a user navigates to the conversation screen, with that
 * User in the bundle under "user". onResume logs a screen view, and onStop hides the keyboard.
 */
package pl.taldedor.droid.ui.communication.messages.write

import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.WriteMessageBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.domain.entity.User
import useritems.UserAdapter
import usersearch.SearchUserVM
import utils.TextChangeWatcher
import utils.hideKeyboard
import util.setupToolbar

class WriteMessageFragment : BaseFragment<WriteMessageBinding>(WriteMessageBinding::inflate) {
    private val searchViewModel: SearchUserVM by viewModel()

    private val userAdapter = UserAdapter(::navigateToConversation)

    /**
     * bundleOf accepts only types a Bundle can hold, so User must be one of them or bundleOf
     * throws.
     */
    private fun navigateToConversation(user: User) {
        findNavController().navigate(
            R.id.action_writeMessageFragment_to_conversationFragment,
            bundleOf("user" to user)
        )
    }

    override fun onViewCreated(view: View) {
        with(binding) {
            // Every text change triggers a search; nothing here debounces or filters short
            // queries.
            queryInput.addTextChangedListener(TextChangeWatcher(searchViewModel::searchUsers))
            recyclerViewFoundUsers.adapter = userAdapter
            setupToolbar(toolbar)
        }
        // Collected in the view's lifecycle scope, so results stop going to the adapter once the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            searchViewModel.users.collect { userAdapter.submitList(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = Bundle().apply {
                    putString("screen_class", "WriteMessageFragment")
                    putString("screen_name", "Write Message")
                }
                (tracker.client as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onStop() {
        // Hides the keyboard before the base stop handling runs, while the view is still present.
        hideKeyboard()
        super.onStop()
    }
}
