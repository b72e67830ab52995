/*
 * Sends the device's Android release string to the server as a DataRequest in a POST to
 * app-version. apiResult turns the call's outcome into an ApiResult; Service is the Retrofit
 * interface behind the call.
 */
package version

import android.os.Build
import api.ApiResult
import api.apiResult
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.request.AppVersionRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Tells the server which app version runs on which Android version.
 */
class AppVersionRepository(private val service: Service) {

    suspend fun pushAppVersion(): ApiResult<Unit> =
        apiResult { service.send(DataRequest(AppVersionRequest(Build.VERSION.RELEASE))) }

    interface Service {
        @POST("app-version")
        suspend fun send(@Body request: DataRequest<AppVersionRequest>)
    }
}
