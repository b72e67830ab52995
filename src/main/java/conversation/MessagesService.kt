/*
 * Declares the Retrofit endpoints for private messages; Retrofit builds the implementation, and
 * each suspend function performs its request when called. Paths are relative to the base URL given
 * to Retrofit, and username is URL-encoded into {username}. In messages, a null newer or older is
 * left out of the query.
 */
package conversation

import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.PaginationResponse
import pl.taldedor.droid.data.network.model.request.AddMessageRequest
import pl.taldedor.droid.domain.entity.Conversation
import pl.taldedor.droid.domain.entity.Message
import pl.taldedor.droid.domain.entity.Messages
import pl.taldedor.droid.domain.entity.User
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The signed-in user's private messages on the server, and the users they can write to. */
interface MessagesService {
    /**
     * page takes the key string that ConversationListVM's CurrentPage passes in for the next page.
     */
    @GET("pm/conversations")
    suspend fun conversations(@Query("page") page: String): PaginationResponse<Conversation>

    /** The messages with [username], newest first: the newest ones, or those newer or older than the message of a key. */
    @GET("pm/conversations/{username}")
    suspend fun messages(
        @Path("username") username: String,
        @Query("newer") newer: String?,
        @Query("older") older: String?,
    ): DataResponse<Messages>

    /**
     * ConversationVM puts the returned message at the top of its list and drops any listed message
     * with the same key.
     */
    @POST("pm/conversations/{username}")
    suspend fun send(@Path("username") username: String, @Body request: DataRequest<AddMessageRequest>): DataResponse<Message>

    /**
     * This and the next three calls return no body; a non-2xx answer throws, and callers wrap them
     * in apiResult to catch that.
     */
    @PUT("pm/conversations/{username}/read")
    suspend fun markAsRead(@Path("username") username: String)

    @DELETE("pm/conversations/{username}")
    suspend fun delete(@Path("username") username: String)

    /**
     * Blocking and unblocking share one path, with POST blocking and DELETE unblocking.
     */
    @POST("pm/conversations/{username}/block")
    suspend fun block(@Path("username") username: String)

    @DELETE("pm/conversations/{username}/block")
    suspend fun unblock(@Path("username") username: String)

    /**
     * query is sent as typed, and the users matching it come back inside a DataResponse.
     */
    @GET("users/autocomplete")
    suspend fun users(@Query("query") query: String): DataResponse<List<User>>
}
