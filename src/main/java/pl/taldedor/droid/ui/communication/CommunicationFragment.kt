/*
 * A notification screen with three tabs (personal, subscribed tags and all), shown in a ViewPager2
 * linked to a TabLayout. Page changes are posted into selectedTab, and its observer tells the view
 * model which tab is active. The first page comes from the navigation argument tabId. The toolbar
 * menu marks everything as read. Notification clicks emitted by the view model are collected here
 * and routed by type to a link, an entry, an external URL or a profile.
 */
package pl.taldedor.droid.ui.communication

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment
import com.google.android.material.tabs.TabLayoutMediator
import databinding.FragmentCommunicationBinding
import extensions.onMenuItemClick
import extensions.openCustomUrl
import extensions.navigateSafe
import kotlinx.coroutines.launch
import notifications.CommunicationFragmentArgs
import notifications.TabItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import pager.TabsAdapter
import pl.taldedor.droid.R
import pl.taldedor.droid.domain.entity.Notification
import pl.taldedor.droid.domain.entity.Notification.Type.APP_UPDATE
import pl.taldedor.droid.domain.entity.Notification.Type.ENTRY_MESSAGE
import pl.taldedor.droid.domain.entity.Notification.Type.FOLLOW
import pl.taldedor.droid.domain.entity.Notification.Type.LINK_ADD
import pl.taldedor.droid.domain.entity.Notification.Type.LINK_ADD_COMMENT
import pl.taldedor.droid.domain.entity.Notification.Type.LINK_DELETE_COMMENT
import pl.taldedor.droid.domain.entity.Notification.Type.LINK_MINUS
import pl.taldedor.droid.domain.entity.Notification.Type.LINK_PLUS
import pl.taldedor.droid.domain.entity.Notification.Type.LINK_TAG_ADD
import pl.taldedor.droid.domain.entity.Notification.Type.LINK_TAG_REMOVE
import pl.taldedor.droid.domain.entity.Notification.Type.MIC
import pl.taldedor.droid.domain.entity.Notification.Type.PM
import pl.taldedor.droid.domain.entity.Notification.Type.TAG_MESSAGE
import pl.taldedor.droid.domain.entity.Notification.Type.TALDEDOR_NEWS
import pl.taldedor.droid.domain.entity.fromParent
import profile.openProfile
import routes.entryDirections
import routes.linkDirections
import util.setupToolbar
import java.util.regex.Pattern

class CommunicationFragment : BaseFragment<FragmentCommunicationBinding>(FragmentCommunicationBinding::inflate) {
    private val viewModel: CommunicationViewModel by viewModel()

    /**
     * Holds the navigation arguments, not a view model; its tabId chooses the starting page.
     */
    private val lazyViewModel: CommunicationFragmentArgs by navArgs()

    /**
     * Starts at 0, which matches the pager's first page before any change is reported.
     */
    private val selectedTab = MutableLiveData(0)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Needed so onCreateOptionsMenu is called to inflate communication_menu into this screen.
        setHasOptionsMenu(true)
        with(binding) {
            // The limit equals the tab count, so once created, every tab page is kept alive
            // instead of being rebuilt on swipe.
            viewPager.offscreenPageLimit = getTabs().size
            viewPager.adapter = TabsAdapter(this@CommunicationFragment)
            // Tab titles are looked up by position in a freshly built getTabs() list, so tab order
            // follows that list.
            val tabMediator =
                TabLayoutMediator(tabs, viewPager) { tab, position ->
                    tab.text = getString(getTabs()[position].title)
                }
            tabMediator.attach()
            // Registered here and unregistered in onDestroyView, which keeps the callback from
            // outliving the view's pager.
            viewPager.registerOnPageChangeCallback(pageChangeCallback)
            // Observed with the view lifecycle, so posted page indexes reach the view model only
            // while the view is alive.
            selectedTab.observe(viewLifecycleOwner) {
                viewModel.onTabSelected(it)
            }

            with(viewHeader) {
                setupToolbar(toolbar)
                toolbar.onMenuItemClick {
                    viewModel.markAllAsRead()
                }

                titleText.text = getString(R.string.action_communication)
                subTitle.isVisible = false
            }

            // Set after the page callback is registered, so a change of page can be reported
            // through selectedTab.
            viewPager.currentItem = lazyViewModel.tabId

            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.notificationClicks.collect {
                    openNotification(it)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        inflater.inflate(R.menu.communication_menu, menu)
    }

    override fun onDestroyView() {
        with(binding) {
            // Runs before super.onDestroyView() while binding can still reach the pager.
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        }

        super.onDestroyView()
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when onViewCreated
     * registers it.
     */
    private val pageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // postValue hands the index to the observer on the main thread later, not
                // synchronously.
                selectedTab.postValue(position)
            }
        }

    /**
     * The list order defines pager positions 0, 1 and 2, which tabId and selectedTab refer to.
     */
    fun getTabs(): List<TabItem> {
        return listOf(
            TabItem(
                title = R.string.mic_tab_personal,
                fragment = ::PersonalNotificationsFragment,
            ),
            TabItem(
                title = R.string.mic_tab_subs,
                fragment = ::TagNotificationsFragment,
            ),
            TabItem(
                title = R.string.mic_tab_all,
                fragment = ::AllNotificationsFragment,
            ),
        )
    }

    fun openNotification(notification: Notification) {
        when (notification.type) {
            LINK_ADD_COMMENT,
            LINK_TAG_ADD,
            LINK_ADD,
            LINK_DELETE_COMMENT,
            LINK_MINUS,
            LINK_PLUS,
            LINK_TAG_REMOVE,
            ->
                notification.link?.let { link ->
                    val comment = notification.comment
                    // Highlight data is built only when there is a comment whose parent has at
                    // least one location. Otherwise the link opens with no highlight. Nothing
                    // happens when the notification has no link.
                    val parent =
                        comment?.parent?.locations?.firstOrNull()
                    val tagHighlightData =
                        if (comment != null && parent != null) {
                            fromParent(
                                parent,
                                comment.id,
                                comment.parent,
                            )
                        } else {
                            null
                        }
                    findNavController().navigateSafe(
                        linkDirections(link.id, tagHighlightData),
                    )
                }

            PM,
            TAG_MESSAGE,
            ENTRY_MESSAGE,
            ->
                notification.entry?.let { entry ->
                    val comment = notification.comment
                    // Same rule as for links: highlight only with a comment and a parent location.
                    // Nothing opens without an entry.
                    val parent =
                        comment?.parent?.locations?.firstOrNull()
                    val tagHighlightData =
                        if (comment != null && parent != null) {
                            fromParent(
                                parent,
                                comment.id,
                                comment.parent,
                            )
                        } else {
                            null
                        }
                    findNavController().navigateSafe(
                        entryDirections(entry.id, tagHighlightData),
                    )
                }

            TALDEDOR_NEWS -> notification.body?.let {
                // Takes the first URL in the body with an http, https, ftp or file scheme. The
                // last character must not be punctuation such as a period, comma or question mark,
                // so a sentence-ending period is left out of the match.
                val urlRegex = Pattern.compile("\\b((?:https?|ftp|file)://[a-zA-Z0-9+&@#/%?=~_|!:,.;]*[a-zA-Z0-9+&@#/%=~_|])", Pattern.CASE_INSENSITIVE)
                val extractedUrl =
                    urlRegex.matcher(it).run {
                        when (find()) {
                            true -> group()
                            else -> null
                        }
                    }

                // Nothing opens when the body has no matching URL or the fragment has no context.
                extractedUrl?.let { url ->
                    context?.openCustomUrl(url, true)
                }
            }

            // Opens the follower's profile by username and does nothing when the user or username
            // is missing. MIC passes null instead.
            FOLLOW ->
                notification.user?.username?.let {
                    openProfile(it, findNavController())
                }

            MIC -> openProfile(null, findNavController())

            // App updates and any other types do nothing when clicked.
            APP_UPDATE -> Unit

            else -> Unit
        }
    }
}
