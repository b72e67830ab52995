package stream

import kotlinx.serialization.json.JsonElement
import pl.taldedor.droid.data.network.model.Author
import pl.taldedor.droid.data.network.model.AutoCompleteTag
import pl.taldedor.droid.data.network.model.Bucket
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.DiscussionStreamItem
import pl.taldedor.droid.data.network.model.PaginationResponse
import pl.taldedor.droid.data.network.model.StreamItem
import pl.taldedor.droid.data.network.model.Tag
import pl.taldedor.droid.data.network.model.request.AddTagBlacklistRequest
import pl.taldedor.droid.data.network.model.request.CreateBucketRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The server's ways to find content: a tag with the user's marks and its stream, search, the
 * user's buckets, favourites and what they observe. A stream's [page] counts from "1".
 */
interface FindService {

    @GET("tags/{name}")
    suspend fun tag(@Path("name") name: String): DataResponse<Tag>

    @POST("observed/tags/{name}")
    suspend fun followTag(@Path("name") name: String): DataResponse<Tag>

    @DELETE("observed/tags/{name}")
    suspend fun unfollowTag(@Path("name") name: String): DataResponse<Tag>

    @POST("blacklists/tags")
    suspend fun blacklistTag(@Body request: DataRequest<AddTagBlacklistRequest>): DataResponse<Tag>

    @DELETE("blacklists/tags/{name}")
    suspend fun unblacklistTag(@Path("name") name: String): DataResponse<JsonElement?>

    /** Tag [name]'s links and entries; [type] "all", "entry" or "link". */
    @GET("tags/{name}/stream")
    suspend fun tagStream(
        @Path("name") name: String,
        @Query("type") type: String,
        @Query("sort") sort: String,
        @Query("page") page: String,
    ): PaginationResponse<StreamItem>

    /** The links or entries ([type] "links", "entries") that hold the words of [query]. */
    @GET("search/{type}")
    suspend fun search(
        @Path("type") type: String,
        @Query("query") query: String,
        @Query("sort") sort: String,
        @Query("page") page: String,
    ): PaginationResponse<StreamItem>

    @GET("search/users")
    suspend fun searchUsers(@Query("query") query: String, @Query("page") page: String): PaginationResponse<Author>

    @GET("search/tags")
    suspend fun searchTags(@Query("query") query: String, @Query("page") page: String): PaginationResponse<AutoCompleteTag>

    @GET("buckets")
    suspend fun buckets(): DataResponse<List<Bucket>>

    @POST("buckets")
    suspend fun createBucket(@Body request: DataRequest<CreateBucketRequest>): DataResponse<Bucket>

    @PUT("buckets/{name}")
    suspend fun updateBucket(@Path("name") name: String, @Body request: DataRequest<CreateBucketRequest>): DataResponse<Bucket>

    @DELETE("buckets/{name}")
    suspend fun deleteBucket(@Path("name") name: String): DataResponse<JsonElement?>

    /** The user's favourites of [type] ("" all, "link", "link_comment", "entry", "entry_comment"). */
    @GET("favourites")
    suspend fun favourites(@Query("type") type: String, @Query("page") page: String): PaginationResponse<StreamItem>

    /** What the user observes: [type] "all", "users" or "tags". */
    @GET("observed/{type}")
    suspend fun observed(@Path("type") type: String, @Query("page") page: String): PaginationResponse<StreamItem>

    @GET("observed/discussions")
    suspend fun observedDiscussions(@Query("page") page: String): PaginationResponse<DiscussionStreamItem>
}
