package social

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgs
import api.apiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import pl.taldedor.droid.data.network.model.request.SocialRegisterRequest
import pl.taldedor.droid.data.network.model.response.RegisterDataResponse
import pl.taldedor.droid.ui.security.password.reset.Navigator
import register.FormData
import register.FormViewModel
import repository.AuthRepository

/** The arguments of the social sign-up: the [hash] of the social login that has no account yet. */
class RegisterSocialFragmentArgs(val hash: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = RegisterSocialFragmentArgs(bundle.getString("hash")!!)
    }
}

/** Makes the account of a social login, from what the social profile told the server. */
class RegisterSocialViewModel(
    private val args: RegisterSocialFragmentArgs,
    private val auth: AuthRepository,
    private val navigator: Navigator,
) : FormViewModel() {
    private var profile: RegisterDataResponse? = null

    /** The social profile's values that fill the form. */
    val formState: Flow<RegisterDataResponse?> = flow {
        profile = apiResult { auth.socialRegisterData(args.hash) }.data
        emit(profile)
        checks.emit(FormData(isSocialLogin = true))
    }

    fun register() {
        val form = form ?: return
        viewModelScope.launch {
            val request = SocialRegisterRequest(
                form.username, profile?.name.orEmpty(), profile?.city.orEmpty(), profile?.website.orEmpty(),
                form.rules, profile?.avatar != null,
            )
            val error = apiResult { auth.socialRegister(args.hash, request) }.error?.exception
            if (error == null || !refused(error, isSocialLogin = true)) navigator.goBackToStart()
        }
    }
}
