package observedstream

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import pl.taldedor.droid.data.network.model.PaginationResponse
import pl.taldedor.droid.data.network.model.StreamItem
import pl.taldedor.droid.ui.observed.ObservedType
import stream.FindService
import stream.StreamViewModel

/** A page of what the user observes: that of [type]. */
data class ObservedStreamFragmentArgs(val type: ObservedType) : NavArgs {
    fun toBundle(): Bundle = bundleOf("type" to type)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            ObservedStreamFragmentArgs(BundleCompat.getSerializable(bundle, "type", ObservedType::class.java) ?: ObservedType.ALL)
    }
}

/**
 * What the user observes, of [type]: the content of the users and tags they observe, or the
 * discussions they observe, each with the count of its new comments.
 */
class ObservedStreamViewModel(private val type: ObservedType, private val service: FindService) : StreamViewModel() {
    override suspend fun fetch(page: String): PaginationResponse<StreamItem> =
        if (type == ObservedType.DISCUSSIONS) {
            service.observedDiscussions(page).let { response ->
                PaginationResponse(response.data.map { it.item.withNewContentCount(it.newContentCount) }, response.pagination)
            }
        } else {
            service.observed(type.name.lowercase(), page)
        }
}
