/*
 * Password change screen: the submit button sends the old and new password fields through
 * ProfileApi.changePassword. The request runs on the io scheduler, and its answer is handled on
 * the main thread. Every outcome ends in a message: the server's Polish error, a fixed
 * confirmation string, or the exception's text. The subscription is held so that onDestroyView can
 * cancel a request still running.
 */
package pl.taldedor.droid.app.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import core.app.lib.util.api.ProfileApi
import lib.core.common.utils.UserMessages
import pl.taldedor.droid.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Changes the signed-in user's password: the old one and the new one go to the server.
 */
class ProfilePasswordFragment : Fragment() {

    /**
     * Overwritten by each tap; unsubscribed and nulled in onDestroyView.
     */
    private var passwordSubscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile_password, container, false).apply {
            requireViewById<View>(R.id.passwordSubmit).setOnClickListener {
                passwordSubscription = ProfileApi.changePassword(
                    requireViewById<EditText>(R.id.oldPassword).text.toString(),
                    requireViewById<EditText>(R.id.newPassword).text.toString()
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                    UserMessages.showMessage(context, if (response.isError) response.error.messagePl else getString(R.string.password_changed))
                }, { error -> UserMessages.showMessage(context, error.localizedMessage) })
            }
        }

    /**
     * Unsubscribing before the view is torn down keeps a late answer from reaching the message
     * call once the view is gone.
     */
    override fun onDestroyView() {
        passwordSubscription?.unsubscribe()
        passwordSubscription = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = ProfilePasswordFragment()
    }
}
