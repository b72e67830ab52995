/*
 * Each tab fragment shows one list from the notifications view model. The tabs share that view
 * model because each takes the parent fragment as its owner. Rows show author, body and date, with
 * unread bodies in bold, and a tap goes to the view model. The three subclasses fix the tab index:
 * 0 personal, 1 tag, 2 all, in the order of the view model's types.
 */
package pl.taldedor.droid.ui.communication

import adapter.BindingListAdapter
import android.graphics.Typeface
import android.view.View
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import databinding.FragmentNotificationsBinding
import databinding.ItemListNotificationBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.domain.entity.Notification

/** A tab of the notifications screen: the notifications of tab [tab] of the screen's view model. */
abstract class NotificationsTabFragment(private val tab: Int) :
    BaseFragment<FragmentNotificationsBinding>(FragmentNotificationsBinding::inflate) {
    /**
     * requireParentFragment throws if the tab is not inside a fragment, so the tabs must be hosted
     * by the screen's fragment.
     */
    private val viewModel: CommunicationViewModel by viewModel(ownerProducer = { requireParentFragment() })

    override fun onViewCreated(view: View) {
        val adapter = BindingListAdapter<Notification, ItemListNotificationBinding>(ItemListNotificationBinding::inflate) { notification ->
            author.text = notification.user?.username
            message.text = notification.body
            message.setTypeface(null, if (notification.isRead) Typeface.NORMAL else Typeface.BOLD)
            date.text = notification.formatCreatedAt(root.context)
            root.setOnClickListener { viewModel.onNotificationClicked(notification) }
        }
        binding.notificationsList.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch { viewModel.notifications(tab).collect { adapter.submitList(it) } }
    }
}

class PersonalNotificationsFragment : NotificationsTabFragment(0)

class TagNotificationsFragment : NotificationsTabFragment(1)

class AllNotificationsFragment : NotificationsTabFragment(2)
