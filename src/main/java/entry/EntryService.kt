/*
 * Retrofit interface in which each suspend method is one HTTP call whose path is relative to the
 * client's base address, with ids filled into {id} or {commentId}. Single results come wrapped in
 * DataResponse and lists of entries or comments in PaginationResponse, while request bodies are
 * wrapped in DataRequest. Entries are addressed under "entries/{id}", but their comments are
 * changed under "entries/comments/{commentId}" without the entry's id.
 */
package entry

import kotlinx.serialization.json.JsonElement
import okhttp3.MultipartBody
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.Entry
import pl.taldedor.droid.data.network.model.PaginationResponse
import pl.taldedor.droid.data.network.model.Upvote
import pl.taldedor.droid.data.network.model.request.CreateCommentRequest
import pl.taldedor.droid.data.network.model.request.CreateEntryRequest
import pl.taldedor.droid.data.network.model.request.CreateSurveyRequest
import pl.taldedor.droid.data.network.model.request.VoteSurveyRequest
import pl.taldedor.droid.data.network.model.response.MediaUploadResponse
import pl.taldedor.droid.data.network.model.response.SurveyResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The server's microblog: entries by sort (the hot ones of the last [lastUpdate] hours), one entry
 * with its comments, writing, editing and deleting them, votes and voters, favourites, surveys and
 * their votes, and the photos attached to entries.
 */
interface EntryService {

    /**
     * A null lastUpdate leaves last_update out of the query, and page is a string key as the
     * previous page gave it.
     */
    @GET("entries")
    suspend fun entries(
        @Query("sort") sort: String,
        @Query("last_update") lastUpdate: Int?,
        @Query("page") page: String,
    ): PaginationResponse<Entry>

    @GET("entries/{id}")
    suspend fun entry(@Path("id") id: Int): DataResponse<Entry>

    @POST("entries")
    suspend fun create(@Body request: DataRequest<CreateEntryRequest>): DataResponse<Entry>

    /**
     * Editing sends the same body as creating, to the entry's own path.
     */
    @PUT("entries/{id}")
    suspend fun edit(@Path("id") id: Int, @Body request: DataRequest<CreateEntryRequest>): DataResponse<Entry>

    /**
     * A delete has no model to read, so data is taken as any JSON or null.
     */
    @DELETE("entries/{id}")
    suspend fun delete(@Path("id") id: Int): DataResponse<JsonElement?>

    /**
     * Voting and taking a vote back share one path and differ only in POST and DELETE, and both
     * return the changed entry.
     */
    @POST("entries/{id}/votes")
    suspend fun vote(@Path("id") id: Int): DataResponse<Entry>

    @DELETE("entries/{id}/votes")
    suspend fun undoVote(@Path("id") id: Int): DataResponse<Entry>

    @GET("entries/{id}/votes")
    suspend fun voters(@Path("id") id: Int): DataResponse<List<Upvote>>

    /**
     * Favouriting follows the same POST and DELETE pair as voting.
     */
    @POST("entries/{id}/favourite")
    suspend fun favourite(@Path("id") id: Int): DataResponse<Entry>

    @DELETE("entries/{id}/favourite")
    suspend fun unfavourite(@Path("id") id: Int): DataResponse<Entry>

    /**
     * The body carries the chosen answer's id, and the reply is the whole entry with its survey.
     */
    @POST("entries/{id}/survey/votes")
    suspend fun voteSurvey(@Path("id") id: Int, @Body request: DataRequest<VoteSurveyRequest>): DataResponse<Entry>

    /**
     * Comments are paged by a string key in the same way as entries.
     */
    @GET("entries/{id}/comments")
    suspend fun comments(@Path("id") id: Int, @Query("page") page: String): PaginationResponse<Comment>

    /**
     * New comments are posted under their entry, while edits use the comment's own id only.
     */
    @POST("entries/{id}/comments")
    suspend fun comment(@Path("id") id: Int, @Body request: DataRequest<CreateCommentRequest>): DataResponse<Comment>

    @PUT("entries/comments/{commentId}")
    suspend fun editComment(@Path("commentId") commentId: Int, @Body request: DataRequest<CreateCommentRequest>): DataResponse<Comment>

    /**
     * Comment votes follow the entry's pattern and return the changed comment.
     */
    @POST("entries/comments/{commentId}/votes")
    suspend fun voteComment(@Path("commentId") commentId: Int): DataResponse<Comment>

    @DELETE("entries/comments/{commentId}/votes")
    suspend fun undoCommentVote(@Path("commentId") commentId: Int): DataResponse<Comment>

    @GET("entries/comments/{commentId}/votes")
    suspend fun commentVoters(@Path("commentId") commentId: Int): DataResponse<List<Upvote>>

    @POST("entries/comments/{commentId}/favourite")
    suspend fun favouriteComment(@Path("commentId") commentId: Int): DataResponse<Comment>

    @DELETE("entries/comments/{commentId}/favourite")
    suspend fun unfavouriteComment(@Path("commentId") commentId: Int): DataResponse<Comment>

    /**
     * Like delete, it reads the reply as any JSON or null.
     */
    @DELETE("entries/comments/{commentId}")
    suspend fun deleteComment(@Path("commentId") commentId: Int): DataResponse<JsonElement?>

    /**
     * Surveys are made on their own and return a SurveyResponse.
     */
    @POST("surveys")
    suspend fun createSurvey(@Body request: DataRequest<CreateSurveyRequest>): DataResponse<SurveyResponse>

    /**
     * Sends the photo as a single multipart part, and the server answers with a
     * MediaUploadResponse.
     */
    @Multipart
    @POST("media/photos")
    suspend fun uploadPhoto(@Part file: MultipartBody.Part): DataResponse<MediaUploadResponse>
}
