package drawer

import account.SessionManager
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import feedscreen.FeedService
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Bucket
import pl.taldedor.droid.data.network.model.Category
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs
import stream.FindService

/** A row of the drawer. */
sealed interface DrawerRow {
    /** The plain home feed. */
    object Home : DrawerRow

    /** The title of a [section], which folds and unfolds it. */
    data class Separator(val section: Section, val unfolded: Boolean) : DrawerRow

    data class CategoryRow(val category: Category) : DrawerRow

    data class BucketRow(val bucket: Bucket) : DrawerRow

    object Progress : DrawerRow

    object Retry : DrawerRow
}

/** The drawer's sections, each shown unfolded or not as the settings remember. */
enum class Section(@StringRes val title: Int) {
    CATEGORIES(R.string.drawer_categories),
    BUCKETS(R.string.drawer_buckets);

    var unfolded: Boolean
        get() = if (this == CATEGORIES) RemoteSettingsPrefs.lastShowDrawerCategory else RemoteSettingsPrefs.lastShowDrawerBucket
        set(value) {
            if (this == CATEGORIES) RemoteSettingsPrefs.lastShowDrawerCategory = value else RemoteSettingsPrefs.lastShowDrawerBucket = value
        }
}

/**
 * The drawer's [rows]: the home feed, the link categories and, for a signed-in user, their buckets,
 * as the server lists them. While they load a progress row stands in their place, and a retry row
 * once loading failed.
 */
class NavigationViewModel(
    private val feed: FeedService,
    private val find: FindService,
    private val session: SessionManager,
) : ViewModel() {
    private enum class Status { LOADING, FAILED, LOADED }

    private var status = Status.LOADING
    private var categories: List<Category> = emptyList()
    private var buckets: List<Bucket>? = null
    private var loading: Job? = null
    /** The user signed in when the rows were loaded. */
    private var loadedFor: String? = null

    val rows: StateFlow<List<DrawerRow>> = MutableStateFlow(listOf(DrawerRow.Home))

    init {
        addCloseable(session.onChange { refreshBuckets(true) })
    }

    /**
     * Loads the categories and the user's buckets again; unless [force]d, only when they have not
     * been loaded yet for the user signed in now, or failed.
     */
    fun refreshBuckets(force: Boolean) {
        if (!force && loading != null && status != Status.FAILED && loadedFor == session.username) return
        loading?.cancel()
        loadedFor = session.username
        show(Status.LOADING)
        loading = viewModelScope.launch {
            val result = apiResult { feed.categories().data to if (session.isLoggedIn) find.buckets().data else null }
            result.data?.let { (categories, buckets) ->
                this@NavigationViewModel.categories = categories
                this@NavigationViewModel.buckets = buckets
            }
            show(if (result.error == null) Status.LOADED else Status.FAILED)
        }
    }

    fun fold(section: Section) {
        section.unfolded = !section.unfolded
        show(status)
    }

    private fun show(status: Status) {
        this.status = status
        (rows as MutableStateFlow).value = listOf(DrawerRow.Home) + when (status) {
            Status.LOADING -> listOf(DrawerRow.Progress)
            Status.FAILED -> listOf(DrawerRow.Retry)
            Status.LOADED -> section(Section.CATEGORIES, categories.map(DrawerRow::CategoryRow)) +
                buckets?.let { section(Section.BUCKETS, it.map(DrawerRow::BucketRow)) }.orEmpty()
        }
    }

    private fun section(section: Section, rows: List<DrawerRow>): List<DrawerRow> =
        listOf(DrawerRow.Separator(section, section.unfolded)) + if (section.unfolded) rows else emptyList()
}
