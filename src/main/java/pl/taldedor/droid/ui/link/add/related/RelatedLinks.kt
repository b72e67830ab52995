package pl.taldedor.droid.ui.link.add.related

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import api.apiResult
import extensions.openCustomUrl
import linkdetails.LinkService
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.request.RelatedRequest
import utils.ErrorHandler

/** A link related to the draft being written: its [url] and [title]; [id] tells the rows apart. */
@Parcelize
@Serializable
data class RelatedLink(val url: String, val title: String, val id: String = UUID.randomUUID().toString()) : Parcelable

/**
 * The related links on the screen. The last row is always a blank one, for a new link.
 */
class RelatedLinkPresenter(private val context: Context) : ViewModel() {
    private val links = MutableStateFlow<ArrayList<RelatedLink>?>(null)

    /** The links as they change, starting from [initial]. */
    fun requestRelatedLinks(initial: List<RelatedLink>): Flow<List<RelatedLink>> {
        if (links.value == null) links.value = withBlank(initial)
        return links.filterNotNull()
    }

    fun openLink(link: RelatedLink) {
        if (link.url.isBlank()) return
        context.openCustomUrl(link.url, true)
    }

    /** [link] takes the place of the row with its id. */
    fun editLink(link: RelatedLink) = links.update { list -> withBlank(list.orEmpty().map { if (it.id == link.id) link else it }) }

    fun removeLink(link: RelatedLink) = links.update { list -> withBlank(list.orEmpty().filter { it.id != link.id }) }

    private fun withBlank(list: List<RelatedLink>) =
        ArrayList(list).apply { if (none { it.url.isBlank() && it.title.isBlank() }) add(RelatedLink("", "")) }
}

/** Loads and stores the related links of the draft [load] was last asked for, on the server. */
class RelatedLinkLoader(private val service: LinkService, private val errorHandler: ErrorHandler) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var draftKey: String? = null

    suspend fun load(key: String): List<RelatedLink> = service.draftRelated(key).data.also { draftKey = key }

    /** Stores [links], blank rows left out, as the draft's related links; the server checks each. */
    fun saveRelatedLinks(links: List<RelatedLink>) {
        val key = draftKey ?: return
        val requests = links.filter { it.url.isNotBlank() || it.title.isNotBlank() }.map { RelatedRequest(it.title, it.url, false, null) }
        scope.launch { apiResult { service.saveDraftRelated(key, DataRequest(requests)) }.error?.let { errorHandler.handle(it.exception) } }
    }
}
