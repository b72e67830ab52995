/*
 * Wraps the account's blockage and onboarding endpoints, putting bodies into DataRequest and
 * taking data out of DataResponse answers. Most calls pass straight through. The two onboarding
 * answers also fetch the profile again through ProfileRepository; if that fetch fails, the caller
 * gets an exception even though the server already took the answer.
 */
package repository

import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.OnboardingProfile
import pl.taldedor.droid.data.network.model.OnboardingTags
import pl.taldedor.droid.data.network.model.request.ChangePhoneNumberRequest
import pl.taldedor.droid.data.network.model.request.OnboardingProfileRequest
import pl.taldedor.droid.data.network.model.request.OnboardingTagsRequest
import pl.taldedor.droid.data.network.model.request.UnlockCodeRequest
import pl.taldedor.droid.data.network.model.response.EmailResponse
import pl.taldedor.droid.data.network.model.response.SecurityBlockageResponse
import profile.ProfileRepository
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * The signed-in account's blockages, which keep it from the site until each is cleared, and its
 * onboarding answers.
 */
class AccountRepository(private val service: Service, private val profiles: ProfileRepository) {

    /**
     * Returns the server's answer whole, with no DataResponse wrapper to unwrap.
     */
    suspend fun blockages(): SecurityBlockageResponse = service.blockages()

    suspend fun acceptRegulations() = service.acceptRegulations()

    /** Sends a new unlock code to the account's phone, by a call when [byCall]. */
    suspend fun sendUnlockCode(byCall: Boolean) = if (byCall) service.callUnlockCode() else service.sendUnlockCode()

    /**
     * Sends the code the user got after sendUnlockCode, wrapped in a DataRequest.
     */
    suspend fun unlock(code: String) = service.unlock(DataRequest(UnlockCodeRequest(code)))

    suspend fun changePhone(phone: String) = service.changePhone(DataRequest(ChangePhoneNumberRequest(phone)))

    /**
     * Reads the address that the blockage's mail goes to, taken from the answer's data.
     */
    suspend fun email(): String = service.email().data.email

    /** Sends the link that confirms the account's e-mail, to [email] when given, which becomes the account's. */
    suspend fun sendConfirmationMail(email: String?): String =
        (if (email == null) service.sendMail() else service.changeMail(DataRequest(EmailResponse(email)))).data.email

    /** Both answers move the onboarding on, so the stored profile is fetched again with its new step. */
    suspend fun onboardingProfile(avatar: String, gender: String): OnboardingProfile =
        service.onboardingProfile(DataRequest(OnboardingProfileRequest(avatar, gender))).data.also { refreshProfile() }

    /**
     * Works like onboardingProfile: the profile is fetched again only after the server took the
     * tags, and a failed fetch is thrown.
     */
    suspend fun onboardingTags(tags: List<String>): OnboardingTags =
        service.onboardingTags(DataRequest(OnboardingTagsRequest(tags))).data.also { refreshProfile() }

    /**
     * fetchProfile hands back a result whose error would otherwise go unnoticed; its exception is
     * thrown so that the onboarding call fails with it.
     */
    private suspend fun refreshProfile() {
        profiles.fetchProfile().error?.let { throw it.exception }
    }

    /**
     * Retrofit endpoints, resolved against the client's base URL: the blockage calls share the
     * account/blockages path, and onboarding uses account/onboarding.
     */
    interface Service {
        @GET("account/blockages")
        suspend fun blockages(): SecurityBlockageResponse

        @POST("account/blockages/regulations")
        suspend fun acceptRegulations()

        @POST("account/blockages/sms/send")
        suspend fun sendUnlockCode()

        @POST("account/blockages/sms/call")
        suspend fun callUnlockCode()

        @POST("account/blockages/sms")
        suspend fun unlock(@Body request: DataRequest<UnlockCodeRequest>)

        @PUT("account/blockages/phone")
        suspend fun changePhone(@Body request: DataRequest<ChangePhoneNumberRequest>)

        @GET("account/blockages/mail")
        suspend fun email(): DataResponse<EmailResponse>

        /**
         * POST sends to the current address and PUT sets a new one; both answer with the address,
         * which sendConfirmationMail returns.
         */
        @POST("account/blockages/mail")
        suspend fun sendMail(): DataResponse<EmailResponse>

        @PUT("account/blockages/mail")
        suspend fun changeMail(@Body request: DataRequest<EmailResponse>): DataResponse<EmailResponse>

        @POST("account/onboarding/profile")
        suspend fun onboardingProfile(@Body request: DataRequest<OnboardingProfileRequest>): DataResponse<OnboardingProfile>

        @POST("account/onboarding/tags")
        suspend fun onboardingTags(@Body request: DataRequest<OnboardingTagsRequest>): DataResponse<OnboardingTags>
    }
}
