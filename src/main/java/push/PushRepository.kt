package push

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.request.PushTokenRequest
import pl.taldedor.droid.data.persistence.AppPrefs
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Tells the server where to push: the given token, or the device's current one when none is given.
 */
class PushRepository(private val service: Service) {

    suspend fun registerPush(pushToken: String?) {
        val token = pushToken ?: FirebaseMessaging.getInstance().token.await()
        service.register(DataRequest(PushTokenRequest(token, PushTokenRequest.TokenType.FCM.id)))
        AppPrefs.pushToken = token
    }

    interface Service {
        @POST("push-token")
        suspend fun register(@Body request: DataRequest<PushTokenRequest>)
    }
}
