package microblog

import adapters.EntryListAdapter
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import message.ShowMessageType
import messages.MessageDispatcher
import pl.taldedor.droid.ui.microblog.list.MicroblogFragment
import util.ViewUtils

/** One of the microblog view's coroutines: [collect] follows a flow of the view model while the view lives. */
abstract class MicroblogCollector(
    private val fragment: MicroblogFragment,
    private val collect: suspend MicroblogFragment.() -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.collect()
}

/** The list shows the entries. */
class EntriesCollector(fragment: MicroblogFragment, continuation: Continuation<Unit>?) : MicroblogCollector(fragment, {
    viewModel.items.collect { (binding.recyclerView.adapter as EntryListAdapter).submitList(it) }
})

/** The tabs follow the chosen type of entries. */
class HeaderCollector(fragment: MicroblogFragment, continuation: Continuation<Unit>?) : MicroblogCollector(fragment, {
    viewModel.selectedType.collect { type ->
        binding.tabLayout.run { (0 until tabCount).map { getTabAt(it)!! }.firstOrNull { it.tag == type }?.select() }
    }
})

/** A page that could not be loaded is told of. */
class ErrorsCollector(fragment: MicroblogFragment, continuation: Continuation<Unit>?) : MicroblogCollector(fragment, {
    viewModel.errors.collect { showError(it, null) }
})

class RefreshingCollector(fragment: MicroblogFragment, continuation: Continuation<Unit>?) : MicroblogCollector(fragment, {
    viewModel.isRefreshing.collect { binding.swipeRefresh.isRefreshing = it }
})

/** After a failed page the list may ask for it again. */
class PagingCollector(fragment: MicroblogFragment, continuation: Continuation<Unit>?) : MicroblogCollector(fragment, {
    viewModel.pagingFailed.collect { endlessScrollListener.backToLoadingState() }
})

class ScrollCollector(fragment: MicroblogFragment, continuation: Continuation<Unit>?) : MicroblogCollector(fragment, {
    viewModel.scrollToTop.collect { binding.recyclerView.scrollToPosition(0) }
})

/** A tapped entry opens. */
class NavigationCollector(fragment: MicroblogFragment, continuation: Continuation<Unit>?) : MicroblogCollector(fragment, {
    viewModel.navigation.collect { ViewUtils.navigateTo(findNavController(), it) }
})

class NotificationsCollector(fragment: MicroblogFragment, continuation: Continuation<Unit>?) : MicroblogCollector(fragment, {
    viewModel.notificationsStatus.collect { notificationsStatus = it }
})

/** What the server said when a vote failed reaches the main screen's messages. */
class MessagesCollector(fragment: MicroblogFragment, continuation: Continuation<Unit>?) : MicroblogCollector(fragment, {
    viewModel.messages.collect { MessageDispatcher.listener?.invoke(it, ShowMessageType.ERROR) }
})
