/*
 * Loads the links related to one link page by page into items, reports progress through loading
 * and failures through errors. Each page is appended to page.allItems and the whole list is
 * published again; a failed page shows ListError after the items loaded so far. A vote swaps in
 * the server's copy of the voted link.
 */
package related

import account.SessionManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import api.message
import common.ListError
import extensions.openCustomUrl
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import linkdetails.LinkService
import pl.taldedor.droid.data.network.model.Author
import pl.taldedor.droid.data.network.model.CurrentPage
import pl.taldedor.droid.data.network.model.Related
import utils.showLoginScreen

/**
 * The links related to link args.linkId, page by page, and votes on them. Authors, tags, reports
 * and adding a related link belong to other screens, which the tab doesn't reach yet.
 */
class LinkRelatedViewModel(
    private val args: LinkRelatedFragmentArgs,
    private val service: LinkService,
    private val session: SessionManager,
    private val context: Context,
) : ViewModel() {

    /**
     * Holds the paging key and allItems, the links received so far; every value of items is built
     * from allItems.
     */
    private val page = CurrentPage<Related>()

    private val itemsState = MutableStateFlow<List<Any>>(emptyList())
    val items: StateFlow<List<Any>> = itemsState

    private val loadingState = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingState

    /**
     * BUFFERED lets messages wait while nothing collects, and receiveAsFlow gives each message to
     * a single collector only.
     */
    private val errorMessages = Channel<String>(Channel.BUFFERED)
    val errors: Flow<String> = errorMessages.receiveAsFlow()

    init {
        onLoadMore()
    }

    fun onLoadMore() {
        viewModelScope.launch {
            // loading is true while the fetch runs and drops once runFetchNextPage has returned.
            loadingState.value = true
            page.runFetchNextPage(
                fetch = { key -> apiResult { service.related(args.linkId, key) } },
                onSuccess = { response ->
                    page.allItems = page.allItems + response.data
                    itemsState.value = page.allItems
                },
                onError = { error ->
                    itemsState.value = page.allItems + ListError
                    errorMessages.send(error.message)
                },
                forceFetch = false,
            )
            loadingState.value = false
        }
    }

    fun onRetryClick() {
        page.reset()
        onLoadMore()
    }

    /** Votes [link] up (1) or down (-1); the same vote again takes it back. */
    fun onVoteClick(link: Related, vote: Int) {
        // Without a session the login screen opens and no vote is sent.
        if (!session.isLoggedIn) return context.showLoginScreen()
        viewModelScope.launch {
            // The action comes from the link's current vote: with link.voted = 1, vote 1 sends
            // "undo" and vote -1 sends "down"; any positive vote that differs from link.voted
            // sends "up".
            val result = apiResult { service.voteRelated(args.linkId, link.id, if (link.voted == vote) "undo" else if (vote > 0) "up" else "down") }
            result.error?.let { return@launch errorMessages.send(it.message) }
            // The server's copy of the link replaces the item with the same id, and the list is
            // published again.
            val voted = result.data!!.data
            page.allItems = page.allItems.map { if (it.id == voted.id) voted else it }
            itemsState.value = page.allItems
        }
    }

    fun onLinkClick(link: Related) = context.openCustomUrl(link.source.url, true)

    fun onDomainClick(link: Related) = context.openCustomUrl(Uri.parse(link.source.url).let { "${it.scheme}://${it.host}" }, true)

    fun onShareClick(link: Related) {
        // The chooser is started from the injected Context, which need not be an activity, hence
        // NEW_TASK.
        context.startActivity(
            Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link.source.url), link.title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun onAuthorClick(author: Author) = Unit

    fun onTagClick(tag: String) = Unit

    fun onReportClick(link: Related) = Unit

    fun onMenuClick(link: Related) = Unit

    fun onAddRelatedClick() = Unit
}
