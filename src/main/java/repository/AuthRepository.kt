package repository

import kotlinx.serialization.json.JsonElement
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.request.AuthRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Signs the app in to the server.
 */
class AuthRepository(private val service: Service) {

    /** The app's own token, for calls made before a user signs in. */
    suspend fun getToken(request: DataRequest<AuthRequest>): DataResult =
        DataResult(service.appToken(request).data)

    interface Service {
        @POST("auth")
        suspend fun appToken(@Body request: DataRequest<AuthRequest>): DataResponse<JsonElement>
    }
}
