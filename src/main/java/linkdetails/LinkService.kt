/*
 * Declares, as a Retrofit interface, the server calls behind a link's screens and the add-link
 * flow. Each suspend function is one HTTP request: its @Path arguments fill the path, its @Query
 * arguments become query values and its @Body argument is sent as the body. Calls that act on a
 * link, a comment or a related link answer with that model in a DataResponse, and deletions answer
 * with a nullable JsonElement body. Links and comments are addressed by integer ids, drafts by a
 * string key, and the paged lists take their page as a string.
 */
package linkdetails

import kotlinx.serialization.json.JsonElement
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.Link
import pl.taldedor.droid.data.network.model.LinkDraft
import pl.taldedor.droid.data.network.model.AutoCompleteTag
import pl.taldedor.droid.data.network.model.PaginationResponse
import pl.taldedor.droid.data.network.model.Related
import pl.taldedor.droid.data.network.model.Upvote
import pl.taldedor.droid.data.network.model.request.CreateCommentRequest
import pl.taldedor.droid.data.network.model.request.CreateLinkDraftRequest
import pl.taldedor.droid.data.network.model.request.CreateLinkRequest
import pl.taldedor.droid.data.network.model.request.RelatedRequest
import pl.taldedor.droid.data.network.model.response.LinkDraftResponse
import pl.taldedor.droid.data.network.model.response.MediaUploadResponse
import okhttp3.RequestBody
import pl.taldedor.droid.ui.link.add.related.RelatedLink
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The server's links: one link, its votes, favourite and observed marks, its comments (with their
 * votes, voters and favourites; deleting them), voters and related links. A vote's [type] is "up"
 * or "down". Adding a link: the user's drafts, made from a URL, with their related links; tag
 * suggestions, photo upload, publishing a draft and editing a link.
 */
interface LinkService {

    /**
     * Retrofit puts [id] into the path, so id 42 requests links/42.
     */
    @GET("links/{id}")
    suspend fun link(@Path("id") id: Int): DataResponse<Link>

    /**
     * Both vote calls on links return the link in its state after the vote, so the caller can show
     * the server's count without working it out.
     */
    @POST("links/{id}/votes/{type}")
    suspend fun vote(@Path("id") id: Int, @Path("type") type: String): DataResponse<Link>

    /**
     * Takes the user's vote back whichever way it went; the path has no type segment.
     */
    @DELETE("links/{id}/votes")
    suspend fun undoVote(@Path("id") id: Int): DataResponse<Link>

    /**
     * POST sets the mark and DELETE on the same path clears it; the same pattern holds for
     * observe.
     */
    @POST("links/{id}/favourite")
    suspend fun favourite(@Path("id") id: Int): DataResponse<Link>

    @DELETE("links/{id}/favourite")
    suspend fun unfavourite(@Path("id") id: Int): DataResponse<Link>

    @POST("links/{id}/observe")
    suspend fun observe(@Path("id") id: Int): DataResponse<Link>

    @DELETE("links/{id}/observe")
    suspend fun unobserve(@Path("id") id: Int): DataResponse<Link>

    /**
     * The answer's data may be JSON null, so it is typed as a nullable JsonElement.
     */
    @DELETE("links/{id}")
    suspend fun delete(@Path("id") id: Int): DataResponse<JsonElement?>

    /**
     * Both AMA calls are POSTs without a body and answer with the updated link.
     */
    @POST("links/{id}/ama/verify")
    suspend fun verifyAma(@Path("id") id: Int): DataResponse<Link>

    @POST("links/{id}/ama/finish")
    suspend fun endAma(@Path("id") id: Int): DataResponse<Link>

    /**
     * [page] is a string and goes into the query unchanged; [sort] picks the order of that page.
     */
    @GET("links/{id}/comments")
    suspend fun comments(@Path("id") id: Int, @Query("sort") sort: String, @Query("page") page: String): PaginationResponse<Comment>

    /**
     * Posts a top-level comment; the text travels wrapped in a DataRequest.
     */
    @POST("links/{id}/comments")
    suspend fun comment(@Path("id") id: Int, @Body request: DataRequest<CreateCommentRequest>): DataResponse<Comment>

    /**
     * Posts a reply under comment [parentId] of link [id]; both ids go into the path.
     */
    @POST("links/{id}/comments/{parentId}")
    suspend fun reply(
        @Path("id") id: Int,
        @Path("parentId") parentId: Int,
        @Body request: DataRequest<CreateCommentRequest>,
    ): DataResponse<Comment>

    /**
     * Edits, votes, favourites and deletion of comments are addressed by the comment id alone,
     * under links/comments, with no link id in the path.
     */
    @PUT("links/comments/{commentId}")
    suspend fun editComment(@Path("commentId") commentId: Int, @Body request: DataRequest<CreateCommentRequest>): DataResponse<Comment>

    /** A comment with all its replies. */
    @GET("links/comments/{commentId}")
    suspend fun thread(@Path("commentId") commentId: Int): DataResponse<Comment>

    /**
     * The vote type takes the same values as for links.
     */
    @POST("links/comments/{commentId}/votes/{type}")
    suspend fun voteComment(@Path("commentId") commentId: Int, @Path("type") type: String): DataResponse<Comment>

    @DELETE("links/comments/{commentId}/votes")
    suspend fun undoCommentVote(@Path("commentId") commentId: Int): DataResponse<Comment>

    /** Who voted the comment up. */
    @GET("links/comments/{commentId}/votes")
    suspend fun commentVoters(@Path("commentId") commentId: Int): DataResponse<List<Upvote>>

    @POST("links/comments/{commentId}/favourite")
    suspend fun favouriteComment(@Path("commentId") commentId: Int): DataResponse<Comment>

    @DELETE("links/comments/{commentId}/favourite")
    suspend fun unfavouriteComment(@Path("commentId") commentId: Int): DataResponse<Comment>

    /**
     * Deleting a comment answers with the same nullable JsonElement as deleting a link.
     */
    @DELETE("links/comments/{commentId}")
    suspend fun deleteComment(@Path("commentId") commentId: Int): DataResponse<JsonElement?>

    /**
     * [type] is a path segment that picks which of the link's voters are listed; [page] is a
     * string, as for comments.
     */
    @GET("links/{id}/upvotes/{type}")
    suspend fun upvotes(@Path("id") id: Int, @Path("type") type: String, @Query("page") page: String): PaginationResponse<Upvote>

    @GET("links/{id}/related")
    suspend fun related(@Path("id") id: Int, @Query("page") page: String): PaginationResponse<Related>

    /**
     * Votes on related link [relatedId] of link [id] and answers with that related link as
     * updated.
     */
    @POST("links/{id}/related/{relatedId}/votes/{type}")
    suspend fun voteRelated(@Path("id") id: Int, @Path("relatedId") relatedId: Int, @Path("type") type: String): DataResponse<Related>

    /**
     * Returns all the user's drafts in one list, without pages.
     */
    @GET("links/draft")
    suspend fun drafts(): DataResponse<List<LinkDraft>>

    /**
     * Creates a draft from the request; the answer is a LinkDraftResponse, not a LinkDraft.
     */
    @POST("links/draft")
    suspend fun createDraft(@Body request: DataRequest<CreateLinkDraftRequest>): DataResponse<LinkDraftResponse>

    @GET("links/draft/{key}")
    suspend fun draft(@Path("key") key: String): DataResponse<LinkDraft>

    @DELETE("links/draft/{key}")
    suspend fun deleteDraft(@Path("key") key: String): DataResponse<JsonElement?>

    /** Publishes draft [key] as a new link. */
    @POST("links/draft/{key}")
    suspend fun publish(@Path("key") key: String, @Body request: DataRequest<CreateLinkRequest>): DataResponse<Link>

    /**
     * Saves changes to published link [id] with the same request type that publish sends.
     */
    @PUT("links/{id}")
    suspend fun edit(@Path("id") id: Int, @Body request: DataRequest<CreateLinkRequest>): DataResponse<Link>

    @GET("links/draft/{key}/related")
    suspend fun draftRelated(@Path("key") key: String): DataResponse<List<RelatedLink>>

    /** Replaces the related links of draft [key]. */
    @PUT("links/draft/{key}/related")
    suspend fun saveDraftRelated(@Path("key") key: String, @Body request: DataRequest<List<RelatedRequest>>): DataResponse<List<RelatedLink>>

    /**
     * LinkFormViewModel calls this only once the query, trimmed and without a leading #, has two
     * or more characters.
     */
    @GET("tags/autocomplete")
    suspend fun tags(@Query("query") query: String): DataResponse<List<AutoCompleteTag>>

    /** Uploads a photo's bytes. */
    @POST("media/photos/upload")
    suspend fun uploadPhoto(@Body photo: RequestBody): DataResponse<MediaUploadResponse>
}
