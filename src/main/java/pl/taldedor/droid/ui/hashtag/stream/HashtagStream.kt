package pl.taldedor.droid.ui.hashtag.stream

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import pl.taldedor.droid.data.network.model.PaginationResponse
import pl.taldedor.droid.data.network.model.StreamItem
import pl.taldedor.droid.ui.feed.FeedSort
import stream.FindService
import stream.StreamViewModel

/** A page of tag [tagName]'s screen: its items of [streamType], in [sort] order at first. */
data class StreamArgs(val tagName: String, val sort: FeedSort, val streamType: StreamType) : NavArgs {
    fun toBundle(): Bundle = bundleOf("tagName" to tagName, "sort" to sort, "streamType" to streamType)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = StreamArgs(
            bundle.getString("tagName").orEmpty(),
            BundleCompat.getSerializable(bundle, "sort", FeedSort::class.java) ?: FeedSort.NEWEST,
            BundleCompat.getSerializable(bundle, "streamType", StreamType::class.java) ?: StreamType.ALL,
        )
    }
}

/** The links and entries of a tag's page, in the [sort] its screen sets. */
class HashtagStreamViewModel(private val args: StreamArgs, private val service: FindService) : StreamViewModel() {
    var sort: FeedSort = args.sort

    override suspend fun fetch(page: String): PaginationResponse<StreamItem> =
        service.tagStream(args.tagName, args.streamType.value, sort.name.lowercase(), page)
}
