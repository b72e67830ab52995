/*
 * Every login path that succeeds ends in signIn: password, code, social login and social register.
 * signIn stores the tokens, fetches the profile, then records the username from it. A password
 * login refused with ForbiddenException and a hash is parked until requestCode and submitCode
 * finish it. Registration, password reset and the Google exchange only return the server's answer.
 */
package repository

import kotlinx.serialization.json.JsonElement
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.request.AuthRequest
import pl.taldedor.droid.data.network.model.request.CreatePasswordRequest
import pl.taldedor.droid.data.network.model.request.GoogleAccessTokenRequest
import pl.taldedor.droid.data.network.model.request.LoginRequest
import pl.taldedor.droid.data.network.model.request.PasswordRequest
import pl.taldedor.droid.data.network.model.request.RegisterRequest
import pl.taldedor.droid.data.network.model.request.SmsAuthRequest
import pl.taldedor.droid.data.network.model.request.SocialLoginRequest
import pl.taldedor.droid.data.network.model.request.SocialRegisterRequest
import pl.taldedor.droid.data.network.model.response.AuthLoginResponse
import pl.taldedor.droid.data.network.model.response.RegisterDataResponse
import pl.taldedor.droid.data.network.model.response.RegisterResponse
import pl.taldedor.droid.data.network.model.response.SocialResponse
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.exception.ForbiddenException
import pl.taldedor.droid.ui.security.codeauth.CodeAuthController
import pl.taldedor.droid.ui.security.codeauth.CodeAuthType
import profile.ProfileRepository
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Signs the app and its user in to the server. A signed-in user's tokens and profile are kept in
 * AppPrefs; a login that the server wants confirmed by a code waits in AppPrefs.codeAuthState.
 */
class AuthRepository(private val service: Service, private val profiles: ProfileRepository) {

    /** The app's own token, for calls made before a user signs in. */
    suspend fun getToken(request: DataRequest<AuthRequest>): DataResult =
        DataResult(service.appToken(request).data)

    /**
     * login returns normally both when signed in and when a code is needed; the caller tells them
     * apart by whether AppPrefs.codeAuthState is set.
     */
    suspend fun login(username: String, password: String) {
        try {
            signIn(service.login(DataRequest(LoginRequest(username, password, null))).data)
        } catch (e: ForbiddenException) {
            // The password is right and the server asks for a code: the hash names this login.
            val details = e.errorResponse?.error?.data
            // A Forbidden answer without a hash is not a request for a code, so it is thrown again
            // unchanged.
            val hash = details?.get("hash")?.firstOrNull() ?: throw e
            // The first type string, uppercased, must name a CodeAuthType constant: valueOf throws
            // otherwise, and first() throws when no type was sent.
            val type = CodeAuthType.valueOf(details["type"].orEmpty().first().uppercase())
            // Storing this state is what marks the login as waiting; no tokens are kept yet.
            AppPrefs.codeAuthState = CodeAuthController.State(type, hash, null, false)
        }
    }

    /**
     * Keeps the user's tokens and profile: from now on the app calls the server as this user, and
     * no earlier login waits for its code.
     */
    suspend fun signIn(response: AuthLoginResponse) {
        // Cleared first, so a login that reaches here leaves no waiting code request, even if the
        // profile fetch below fails.
        AppPrefs.codeAuthState = null
        // The tokens are already in AppPrefs by the time the profile fetch runs.
        AppPrefs.userToken = response.token
        AppPrefs.refreshToken = response.refreshToken
        // A failed profile fetch is thrown, while the tokens stored above stay stored.
        profiles.fetchProfile().error?.let { throw it.exception }
        // The username is read from AppPrefs.profile after the fetch; it is null when no profile
        // is stored.
        AppPrefs.username = AppPrefs.profile?.username
    }

    suspend fun requestCode(hash: String) = service.requestCode(hash)

    /** Finishes the login waiting for [code]. */
    suspend fun submitCode(hash: String, code: String) {
        // The hash names which waiting login the code answers.
        signIn(service.submitCode(hash, DataRequest(SmsAuthRequest(code))).data)
        AppPrefs.codeAuthState = null
    }

    /**
     * Returns the server's answer without storing any tokens.
     */
    suspend fun register(request: RegisterRequest): RegisterResponse = service.register(DataRequest(request)).data

    suspend fun resetPassword(email: String) = service.resetPassword(DataRequest(PasswordRequest(email)))

    suspend fun createPassword(hash: String, password: String, confirmation: String) =
        service.createPassword(hash, DataRequest(CreatePasswordRequest(password, confirmation)))

    /**
     * Only exchanges the Google token: nothing is stored, and signing in is left to socialLogin or
     * socialRegister with a hash.
     */
    suspend fun google(idToken: String): SocialResponse = service.google(DataRequest(GoogleAccessTokenRequest(idToken))).data

    suspend fun socialLogin(hash: String) = signIn(service.socialLogin(DataRequest(SocialLoginRequest(hash))).data)

    /**
     * Reads what the server holds for the social registration named by hash, before socialRegister
     * sends the form.
     */
    suspend fun socialRegisterData(hash: String): RegisterDataResponse = service.socialRegisterData(hash).data

    suspend fun socialRegister(hash: String, request: SocialRegisterRequest) =
        signIn(service.socialRegister(hash, DataRequest(request)).data)

    /**
     * Retrofit endpoints; the auth/code and auth/social ones take the hash as a path segment.
     */
    interface Service {
        @POST("auth")
        suspend fun appToken(@Body request: DataRequest<AuthRequest>): DataResponse<JsonElement>

        @POST("auth/login")
        suspend fun login(@Body request: DataRequest<LoginRequest>): DataResponse<AuthLoginResponse>

        @POST("auth/code/{hash}/sms")
        suspend fun requestCode(@Path("hash") hash: String)

        @POST("auth/code/{hash}")
        suspend fun submitCode(@Path("hash") hash: String, @Body request: DataRequest<SmsAuthRequest>): DataResponse<AuthLoginResponse>

        @POST("auth/register")
        suspend fun register(@Body request: DataRequest<RegisterRequest>): DataResponse<RegisterResponse>

        @POST("auth/password/reset")
        suspend fun resetPassword(@Body request: DataRequest<PasswordRequest>)

        @POST("auth/password/{hash}")
        suspend fun createPassword(@Path("hash") hash: String, @Body request: DataRequest<CreatePasswordRequest>)

        @POST("auth/google")
        suspend fun google(@Body request: DataRequest<GoogleAccessTokenRequest>): DataResponse<SocialResponse>

        @POST("auth/social")
        suspend fun socialLogin(@Body request: DataRequest<SocialLoginRequest>): DataResponse<AuthLoginResponse>

        @GET("auth/social/{hash}")
        suspend fun socialRegisterData(@Path("hash") hash: String): DataResponse<RegisterDataResponse>

        @POST("auth/social/{hash}")
        suspend fun socialRegister(@Path("hash") hash: String, @Body request: DataRequest<SocialRegisterRequest>): DataResponse<AuthLoginResponse>
    }
}
