package feedscreen

import pl.taldedor.droid.data.network.model.Category
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.Link
import pl.taldedor.droid.data.network.model.NotificationsStatus
import pl.taldedor.droid.data.network.model.PaginationResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The server's link feed.
 */
interface FeedService {

    /**
     * One page of the [type] feed (homepage, upcoming, hits) in the [sort] order; a bucket's feed
     * holds the links with one of its [tags], by one of its [authors] or with one of its [words].
     */
    @GET("links")
    suspend fun links(
        @Query("type") type: String,
        @Query("sort") sort: String,
        @Query("page") page: String,
        @Query("category") category: String?,
        @Query("tag") tags: List<String>?,
        @Query("author") authors: List<String>? = null,
        @Query("q") words: List<String>? = null,
    ): PaginationResponse<Link>

    /** The categories of links, each the [links] feed's `category` filter. */
    @GET("categories")
    suspend fun categories(): DataResponse<List<Category>>

    @GET("notifications/status")
    suspend fun notificationsStatus(): DataResponse<NotificationsStatus>
}
