package profile

import api.ApiResult
import api.apiResult
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.response.ProfileResponse
import pl.taldedor.droid.data.network.model.response.ProfileResponse.Companion.toProfile
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.domain.entity.Profile
import retrofit2.http.GET

/**
 * The signed-in user's profile, kept in AppPrefs.profile.
 */
class ProfileRepository(private val service: Service) {

    suspend fun fetchProfile(): ApiResult<Profile> =
        apiResult { service.profile().data.toProfile().also { AppPrefs.profile = it } }

    interface Service {
        @GET("profile")
        suspend fun profile(): DataResponse<ProfileResponse>
    }
}
