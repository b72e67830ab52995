package search

import account.SessionManager
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import bucketeditor.bucketEditorDirections
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Category
import pl.taldedor.droid.data.network.model.PaginationResponse
import pl.taldedor.droid.ui.search.SearchSortType
import pl.taldedor.droid.ui.search.SearchType
import stream.FindService
import stream.StreamViewModel

/** The search screen's arguments: opened from the homepage or from a [category], it takes their colours. */
data class SearchFragmentArgs(val homepage: String? = null, val category: Category? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            SearchFragmentArgs(bundle.getString("homepage"), BundleCompat.getParcelable(bundle, "category", Category::class.java))
    }
}

/** The search screen. */
class NavigateToSearch(val homepage: String?, val category: Category?) : NavDirections {
    override val actionId: Int = R.id.search
    override val arguments: Bundle
        get() = bundleOf("homepage" to homepage, "category" to category)
}

/**
 * Searches the server's links, entries, profiles or tags ([type]) for the [query], in the [sort]
 * chosen, page by page; nothing is searched before a query is typed. A bucket made from the query
 * opens in the editor ([navigation]), for a signed-in user only ([loginRequests]).
 */
class SearchViewModel(
    private val args: SearchFragmentArgs,
    private val service: FindService,
    private val session: SessionManager,
) : StreamViewModel() {
    private val queryState = MutableStateFlow("")
    val query: StateFlow<String> = queryState

    var type = SearchType.LINKS
        private set
    var sort = SearchSortType.NEWEST
        private set

    val feed: Flow<List<Any>> = items

    private val loginEvents = Channel<Unit>(Channel.CONFLATED)
    val loginRequests: Flow<Unit> = loginEvents.receiveAsFlow()

    private val navigationEvents = Channel<NavDirections>(Channel.CONFLATED)
    val navigation: Flow<NavDirections> = navigationEvents.receiveAsFlow()

    /** Searches for [text]; an empty one searches nothing and is not taken. */
    fun search(text: String?): Boolean {
        val query = text?.trim().orEmpty()
        if (query.isEmpty()) return false
        queryState.value = query
        refresh()
        return true
    }

    fun onTypeChanged(type: SearchType) {
        this.type = type
        searchAgain()
    }

    fun onSortChanged(sort: SearchSortType) {
        this.sort = sort
        searchAgain()
    }

    fun onRefresh() = refresh()

    fun onLoadMore() = searchAgain { nextPage() }

    fun onAddBucketClick() {
        if (session.isLoggedIn) navigationEvents.trySend(bucketEditorDirections(bucketName = query.value))
        else loginEvents.trySend(Unit)
    }

    private fun searchAgain(load: () -> Unit = ::refresh) {
        if (query.value.isNotEmpty()) load()
    }

    override suspend fun fetch(page: String): PaginationResponse<out Any> = when (type) {
        SearchType.LINKS -> service.search("links", query.value, sort.value, page)
        SearchType.ENTRIES -> service.search("entries", query.value, sort.value, page)
        SearchType.PROFILES -> service.searchUsers(query.value, page)
        SearchType.TAGS -> service.searchTags(query.value, page)
    }
}
