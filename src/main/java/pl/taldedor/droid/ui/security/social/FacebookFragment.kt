/*
 * Runs a Facebook login as soon as the fragment is created and closes the host activity when the
 * login ends. onCreate first registers a callback on the shared LoginManager and then starts the
 * login with READ_PERMISSIONS. Activity results are routed through callbackManager so that the
 * callback fires, and success, cancel and error all just finish the activity. A screen_view event
 * is logged on resume while analytics is on.
 */
package pl.taldedor.droid.ui.security.social

import analytics.AnalyticsHolder
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import base.BaseFragment
import bundles.BundleUtils
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentFacebookBinding

class FacebookFragment : BaseFragment<FragmentFacebookBinding>(FragmentFacebookBinding::inflate) {

    val callbackManager = CallbackManager.Factory.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the login starts so the result has a receiver; because this runs in
        // every onCreate, a recreated fragment starts the login again.
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    activity?.finish()
                }

                override fun onCancel() {
                    activity?.finish()
                }

                override fun onError(error: FacebookException) {
                    activity?.finish()
                }
            }
        )
        LoginManager.getInstance().logInWithReadPermissions(
            this,
            object : CallbackManager {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
                    callbackManager.onActivityResult(requestCode, resultCode, data)
            },
            READ_PERMISSIONS
        )
    }

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.isEnabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.create("screen_class", "FacebookFragment", "screen_name", "Facebook")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    companion object {
        /**
         * Holds a single "fields" key that lists six profile attributes.
         */
        val PROFILE_FIELDS = bundleOf("fields" to "id,first_name,last_name,email,gender,location")
        val READ_PERMISSIONS = listOf("email", "public_profile", "user_location", "user_gender")
    }
}
