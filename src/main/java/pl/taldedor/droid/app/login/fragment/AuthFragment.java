/*
 * Collects a two-factor code and sends it with ApiClient.checkTwoFactorCode. A response without an
 * error sends a broadcast with a ready status and finishes the host activity. A response with an
 * error shows the message on the code field's TextInputLayout, and a thrown error is shown as a
 * text message. The logout button wipes stored login data, logs out through the user manager, then
 * sends the same broadcast and finishes, so the host closes on both paths.
 */
package pl.taldedor.droid.app.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import common.app.core.remote.api.ApiClient;
import common.app.core.util.AppPreferences;
import common.app.core.util.Preferences;
import common.app.core.util.UserMessages;

import l.j_2;

import pl.taldedor.droid.R;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.Response;

import rx.schedulers.Schedulers;

public class AuthFragment extends Fragment {
    /**
     * AuthFragment_ViewBinding fills these fields when onCreateView calls ButterKnife.bind; they
     * are null before that and after unbinding.
     */
    @BindView(R.id.inputCode)
    EditText codeInput;
    @BindView(R.id.submit)
    View mSubmitBtn;
    @BindView(R.id.logout)
    View logoutBtn;

    @BindView(R.id.wrapperCode)
    TextInputLayout codeWrapper;

    /**
     * Clears the same keys as AuthActivity.clearLoginPrefs, so the two lists must be kept in step
     * when a key is added.
     */
    private void clearLoginPrefs() {
        Preferences sharedPrefs = new AppPreferences(TaldedorApplication.getAppContext());
        sharedPrefs.remove("USER_KEY");
        sharedPrefs.remove("PREFS_LOGIN");
        sharedPrefs.remove("PREFS_PASSWORD");
        sharedPrefs.remove("PREFS_FB_TOKEN");
        sharedPrefs.remove("PREFS_FB_UID");
    }

    /**
     * Both steps go through getActivity(), so this must run while the fragment is attached.
     */
    private void notifyLoggedIn() {
        Intent startLoginService = new Intent("pl.taldedor.droid.services.LoginService");
        startLoginService.putExtra("status", "pl.taldedor.droid.AuthBroadcastReceiver.READY");
        getActivity().sendBroadcast(startLoginService);
        getActivity().finish();
    }

    private void logout() {
        clearLoginPrefs();
        TaldedorApplication.getUserManager().logout();
        notifyLoggedIn();
    }

    public static AuthFragment newInstance() {
        return new AuthFragment();
    }

    /**
     * The code is sent exactly as typed, with no trimming and no check for an empty field.
     */
    private void submitCode() {
        ApiClient.checkTwoFactorCode(codeInput.getText().toString())
                .o(Schedulers.newThread())
                .g(l.l.b.a_2.b())
                .k(new j_2<Response>() {
                    @Override
                    public void b(Throwable e) {
                        // b shows the throwable's localized message as a text.
                        UserMessages.showText(AuthFragment.this.getContext(), e.getLocalizedMessage());
                    }

                    @Override
                    public void a() {
                    }

                    @Override
                    public void f(Response response) {
                        // An error response leaves the screen open with the message from
                        // getMessagePl on the code field; any other response notifies and closes
                        // the host.
                        if (response.isError()) {
                            codeWrapper.setError(response.getError().getMessagePl());
                            codeWrapper.setErrorEnabled(true);
                        } else {
                            notifyLoggedIn();
                        }
                    }
                });
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_auth, container, false);
        ButterKnife.bind(this, fragment);
        return fragment;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Listeners are set again on every resume, and each call replaces the previous listener on
        // the same view.
        mSubmitBtn.setOnClickListener(v -> submitCode());
        logoutBtn.setOnClickListener(v -> logout());
    }
}
