/*
 * Wraps the profile endpoints of the Retrofit Service interface below in suspend functions.
 * Fetching and updating the signed-in user's profile both convert the answer with toProfile and
 * store it in AppPrefs.profile. The calls about other users only reach the server. Avatar and
 * background requests send a key inside a DataRequest, and photos go up as raw bytes.
 */
package profile

import api.ApiResult
import api.apiResult
import okhttp3.MediaType
import okhttp3.RequestBody
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.request.AddUserBlacklistRequest
import pl.taldedor.droid.data.network.model.request.ProfileAvatarRequest
import pl.taldedor.droid.data.network.model.request.ProfileBackgroundRequest
import pl.taldedor.droid.data.network.model.request.ProfileRequest
import pl.taldedor.droid.data.network.model.response.MediaUploadResponse
import pl.taldedor.droid.data.network.model.response.ProfileResponse
import pl.taldedor.droid.data.network.model.response.ProfileResponse.Companion.toProfile
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.domain.entity.Profile
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The signed-in user's profile, kept in AppPrefs.profile, and other users' profiles, which the
 * signed-in user observes and blocks.
 */
class ProfileRepository(private val service: Service) {

    /**
     * apiResult turns a failed request or conversion into the result's error, and AppPrefs.profile
     * keeps its old value. The other functions let exceptions reach the caller.
     */
    suspend fun fetchProfile(): ApiResult<Profile> =
        apiResult { service.profile().data.toProfile().also { AppPrefs.profile = it } }

    /** The profile of [username], with whether the signed-in user observes and blocks them. */
    suspend fun user(username: String): ProfileResponse = service.user(username).data

    suspend fun observe(username: String) = service.observe(username)

    suspend fun unobserve(username: String) = service.unobserve(username)

    suspend fun block(username: String) = service.block(DataRequest(AddUserBlacklistRequest(username)))

    suspend fun unblock(username: String) = service.unblock(username)

    /** Saves the signed-in user's profile, which is kept as the server now has it. */
    suspend fun update(request: ProfileRequest) {
        // The assignment runs only after the server answers and the answer converts, so a failure
        // throws and leaves the stored profile unchanged.
        AppPrefs.profile = service.update(DataRequest(request)).data.toProfile()
    }

    /** Uploads the photo [bytes] of type [mimeType]; the server names it by the key it answers. */
    suspend fun upload(bytes: ByteArray, mimeType: String): MediaUploadResponse =
        service.upload(RequestBody.create(MediaType.get(mimeType), bytes)).data

    suspend fun setAvatar(key: String) = service.setAvatar(DataRequest(ProfileAvatarRequest(key)))

    suspend fun removeAvatar() = service.removeAvatar()

    suspend fun setBackground(key: String) = service.setBackground(DataRequest(ProfileBackgroundRequest(key)))

    suspend fun removeBackground() = service.removeBackground()

    /**
     * Retrofit turns each annotated method into an HTTP call on its path, relative to the base URL
     * it is built with. For methods returning Unit the body is ignored, and a non-2xx status
     * throws HttpException.
     */
    interface Service {
        @GET("profile")
        suspend fun profile(): DataResponse<ProfileResponse>

        @PUT("profile/data")
        suspend fun update(@Body request: DataRequest<ProfileRequest>): DataResponse<ProfileResponse>

        @GET("profiles/{username}")
        suspend fun user(@Path("username") username: String): DataResponse<ProfileResponse>

        @POST("observed/users/{username}")
        suspend fun observe(@Path("username") username: String)

        @DELETE("observed/users/{username}")
        suspend fun unobserve(@Path("username") username: String)

        @POST("blacklists/users")
        suspend fun block(@Body request: DataRequest<AddUserBlacklistRequest>)

        @DELETE("blacklists/users/{username}")
        suspend fun unblock(@Path("username") username: String)

        // The RequestBody goes as given, so the photo travels as its bare bytes with the content
        // type passed to upload. OkHttp's MediaType.get throws on a malformed type before any
        // request is made.
        @POST("media/photos")
        suspend fun upload(@Body photo: RequestBody): DataResponse<MediaUploadResponse>

        @PUT("profile/avatar")
        suspend fun setAvatar(@Body request: DataRequest<ProfileAvatarRequest>)

        @DELETE("profile/avatar")
        suspend fun removeAvatar()

        @PUT("profile/background")
        suspend fun setBackground(@Body request: DataRequest<ProfileBackgroundRequest>)

        @DELETE("profile/background")
        suspend fun removeBackground()
    }
}
