/*
 * Fetches the server's colours, then stores them in RemoteSettingsPrefs.colors before returning
 * them.
 */
package repository

import pl.taldedor.droid.data.network.model.Color
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs
import retrofit2.http.GET

/**
 * The server's colours, kept in RemoteSettingsPrefs.colors.
 */
class ColorRepository(private val service: Service) {

    /**
     * If the call throws, the stored colours stay as they were.
     */
    suspend fun getColors(): List<Color> =
        service.colors().data.also { RemoteSettingsPrefs.colors = it }

    interface Service {
        @GET("colors")
        suspend fun colors(): DataResponse<List<Color>>
    }
}
