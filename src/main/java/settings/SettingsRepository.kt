package settings

import kotlinx.serialization.json.JsonObject
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.request.ChangeEmailRequest
import pl.taldedor.droid.data.network.model.request.ChangePasswordRequest
import pl.taldedor.droid.data.network.model.request.ChangePhoneNumberRequest
import pl.taldedor.droid.data.network.model.request.UnlockCodeRequest
import pl.taldedor.droid.data.network.model.request.UpdateSettingsRequest
import pl.taldedor.droid.data.network.model.response.EmailResponse
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.domain.entity.RemoteSettings
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The signed-in account on the server: its e-mail, password and phone, its settings, its
 * blacklists (of "tags", "users" and "domains"), its personal data, and signing out.
 */
class SettingsRepository(private val service: Service) {

    /** The new address takes effect once confirmed from the mail sent to it, which the answer names. */
    suspend fun changeEmail(email: String, confirmation: String, password: String): String =
        service.changeEmail(DataRequest(ChangeEmailRequest(email, confirmation, password))).data.email

    suspend fun changePassword(password: String, confirmation: String, current: String) =
        service.changePassword(DataRequest(ChangePasswordRequest(password, confirmation, current)))

    /** The server texts a code to [phone], which becomes the account's once the code comes back. */
    suspend fun changePhone(phone: String) = service.changePhone(DataRequest(ChangePhoneNumberRequest(phone)))

    suspend fun resendPhoneCode() = service.resendPhoneCode()

    suspend fun confirmPhone(code: String) = service.confirmPhone(DataRequest(UnlockCodeRequest(code)))

    suspend fun settings(): RemoteSettings = service.settings().data

    suspend fun updateSettings(request: UpdateSettingsRequest): RemoteSettings = service.updateSettings(DataRequest(request)).data

    suspend fun blacklist(type: String): List<JsonObject> = service.blacklist(type).data

    suspend fun removeFromBlacklist(type: String, name: String) = service.removeFromBlacklist(type, name)

    /** Asks for a copy of the account's personal data, which the server mails to it. */
    suspend fun requestPersonalData() = service.requestPersonalData()

    /** Signs out on the server, then here: the app calls the server as nobody from now on. */
    suspend fun logout() {
        try {
            service.logout()
        } finally {
            AppPrefs.userToken = null
            AppPrefs.refreshToken = null
            AppPrefs.username = null
            AppPrefs.profile = null
        }
    }

    interface Service {
        @PUT("account/email")
        suspend fun changeEmail(@Body request: DataRequest<ChangeEmailRequest>): DataResponse<EmailResponse>

        @PUT("account/password")
        suspend fun changePassword(@Body request: DataRequest<ChangePasswordRequest>)

        @POST("account/phone")
        suspend fun changePhone(@Body request: DataRequest<ChangePhoneNumberRequest>)

        @POST("account/phone/sms")
        suspend fun resendPhoneCode()

        @POST("account/phone/code")
        suspend fun confirmPhone(@Body request: DataRequest<UnlockCodeRequest>)

        @GET("settings")
        suspend fun settings(): DataResponse<RemoteSettings>

        @PUT("settings")
        suspend fun updateSettings(@Body request: DataRequest<UpdateSettingsRequest>): DataResponse<RemoteSettings>

        @GET("blacklists/{type}")
        suspend fun blacklist(@Path("type") type: String): DataResponse<List<JsonObject>>

        @DELETE("blacklists/{type}/{name}")
        suspend fun removeFromBlacklist(@Path("type") type: String, @Path("name") name: String)

        @POST("account/personal-data")
        suspend fun requestPersonalData()

        @POST("auth/logout")
        suspend fun logout()
    }
}
