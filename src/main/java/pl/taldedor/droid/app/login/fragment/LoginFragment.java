/*
 * Drives sign-in by password or Facebook inside LoginActivity, plus password-recovery and
 * registration links. Both login flows save the entered credentials, call an ApiClient login on a
 * new thread and observe the result on the main thread. An error response is shown on the login
 * field; otherwise handleLoginData stores the Login, starts IDRegisterService and tells
 * LoginActivity to finish with success. Facebook results arrive only because onActivityResult
 * forwards them to the CallbackManager that loginWithFacebook creates.
 */
package pl.taldedor.droid.app.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.textfield.TextInputLayout;

import app.core.base.util.Preferences;
import core.app.common.tools.api.ApiClient;
import lib.core.common.utils.UserMessages;

import java.util.Arrays;

import rx.Subscriber;

import pl.taldedor.droid.Crypto;
import pl.taldedor.droid.R;
import pl.taldedor.droid.app.login.activity.LoginActivity;
import pl.taldedor.droid.app.login.activity.RegistrationUserActivity;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.Login;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fcm.IDRegisterService;
import util.ViewUtils;

import rx.schedulers.Schedulers;

public class LoginFragment extends Fragment {
    @BindView(R.id.inputLogin)
    EditText mLoginInput;
    @BindView(R.id.inputPassword)
    EditText mPasswordInput;
    @BindView(R.id.submit)
    View mSubmitBtn;

    @BindView(R.id.recoverPassBtn)
    View recoverPassBtn;

    @BindView(R.id.wrapperLogin)
    TextInputLayout mLoginWapper;
    @BindView(R.id.fblogin)
    View fblogin;
    /**
     * Null until the first Facebook attempt. Each attempt replaces it, and onActivityResult
     * forwards only to the latest one.
     */
    protected CallbackManager callbackManager;

    /**
     * Kept only so onDetach can dismiss a dialog that is still showing when the fragment leaves
     * its activity.
     */
    private androidx.appcompat.app.AlertDialog recoverDialog;

    /**
     * Registering the callback after requesting the email permission still works, because the
     * result comes back later through onActivityResult. Cancelling does nothing.
     */
    private void loginWithFacebook() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logInWithReadPermissions(this, Arrays.asList("email"));
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException exception) {
                UserMessages.showMessage(LoginFragment.this.getActivity(), exception.getLocalizedMessage());
            }

            @Override
            public void onSuccess(LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                // The UID and token are stored before the server call, so they stay saved even if
                // the server rejects them.
                LoginFragment.this.saveFacebookCredentials(accessToken.getUserId(), accessToken.getToken());
                LoginFragment.this.loginWithFacebookToken(accessToken.getUserId(), accessToken.getToken());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The password stored with the Login is read from the password field, so after a Facebook
     * login it is whatever that field holds, possibly empty. Only a LoginActivity host is told of
     * the success.
     */
    private void handleLoginData(Login data) {
        mLoginWapper.setErrorEnabled(false);
        TaldedorApplication.saveLogin(data, mPasswordInput.getText().toString());
        IDRegisterService.startRegistration(getContext());
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).onLoginSuccess();
        }
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @OnClick(R.id.register)
    public void registerNewUserClick() {
        openRegistration();
    }

    private void openRegistration() {
        // getContext() returns null once the fragment is detached, so a late click does nothing.
        if (getContext() != null) {
            startActivity(new Intent(getContext(), RegistrationUserActivity.class));
        }
    }

    private void showRecoverPasswordDialog() {
        Context context = getContext();
        // ViewUtils.dpToPx converts 16dp, and the result becomes the left and right padding of the
        // input inside the dialog.
        int paddingDp = (int) ViewUtils.dpToPx(16.0F, context);
        EditText input = new EditText(context);
        input.setSingleLine(true);
        // TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        input.setInputType(32);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context,
                TaldedorApplication.getCache().getDialogTheme());
        builder.setTitle(R.string.recover_pass_dialog_title);
        builder.setMessage(R.string.recover_pass_dialog_message);
        builder.setView(input, paddingDp, 0, paddingDp, 0);
        // The entered text is sent even when it is empty. The Cancel button has a null listener,
        // which only closes the dialog.
        builder.setPositiveButton(R.string.send, (dialog, option) -> sendPasswordReminder(input.getText().toString()));
        builder.setNegativeButton(R.string.cancel, null);
        recoverDialog = builder.show();
    }

    /**
     * The success message comes from onCompleted, not onNext, so it depends only on the stream
     * ending without an error; the Response itself is never inspected. Both callbacks skip the
     * message once the fragment is detached.
     */
    private void sendPasswordReminder(String identity) {
        ApiClient.recoverPassword(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        Context context = LoginFragment.this.getContext();
                        if (context != null) {
                            UserMessages.showMessage(context, R.string.recover_pass_success);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Context context = LoginFragment.this.getContext();
                        if (context != null) {
                            UserMessages.showMessage(context, R.string.dialog_error_message);
                        }
                    }

                    @Override
                    public void onNext(Response response) {
                    }
                });
    }

    /**
     * Stored under the keys that AuthActivity and AuthFragment later remove.
     */
    private void saveFacebookCredentials(String fbUid, String fbToken) {
        Preferences sharedPrefs = new Preferences(TaldedorApplication.getAppContext());
        sharedPrefs.putString("PREFS_FB_UID", fbUid);
        sharedPrefs.putString("PREFS_FB_TOKEN", fbToken);
    }

    /**
     * Both login flows call this before the server answers, so the login text and the password
     * encrypted by Crypto.encrypt are saved even when the login then fails.
     */
    private void saveLoginCredentials() {
        Preferences sharedPrefs = new Preferences(TaldedorApplication.getAppContext());
        sharedPrefs.putString("PREFS_LOGIN", mLoginInput.getText().toString());
        sharedPrefs.putString("PREFS_PASSWORD", Crypto.encrypt("PASSWORD_ENCRYPTION_KEY_PLACEHOLDER", mPasswordInput.getText().toString()));
    }

    /**
     * Handles responses the same way as loginWithPassword. It also saves the current contents of
     * the login and password fields through saveLoginCredentials.
     */
    private void loginWithFacebookToken(String fbUid, String fbToken) {
        saveLoginCredentials();
        ApiClient.loginWithFacebook(fbUid, fbToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Login>>() {
                    @Override
                    public void onError(Throwable e) {
                        UserMessages.showMessage(LoginFragment.this.getContext(), e.getLocalizedMessage());
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Response<Login> response) {
                        // A server-side error keeps the user on the form with the message from
                        // getMessagePl on the login wrapper; transport failures go to onError
                        // instead.
                        if (response.isError()) {
                            mLoginWapper.setError(response.getError().getMessagePl());
                            mLoginWapper.setErrorEnabled(true);
                        } else {
                            handleLoginData(response.data);
                        }
                    }
                });
    }

    /**
     * The field contents are sent unchecked, so an empty login or password still reaches the
     * server, and the server's error is then shown on the login wrapper.
     */
    private void loginWithPassword() {
        saveLoginCredentials();
        ApiClient.login(mLoginInput.getText().toString(), mPasswordInput.getText().toString())
                .subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Login>>() {
                    @Override
                    public void onError(Throwable e) {
                        UserMessages.showMessage(LoginFragment.this.getContext(), e.getLocalizedMessage());
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Response<Login> response) {
                        if (response.isError()) {
                            mLoginWapper.setError(response.getError().getMessagePl());
                            mLoginWapper.setErrorEnabled(true);
                        } else {
                            handleLoginData(response.data);
                        }
                    }
                });
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook callback registered in loginWithFacebook fires only when results are
        // forwarded here. The null check covers results that arrive before any Facebook attempt.
        super.onActivityResult(requestCode, resultCode, data);
        CallbackManager manager = callbackManager;
        if (manager != null) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, fragment);
        return fragment;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        // The dialog must not outlive the fragment. The field is cleared so a later detach does
        // not dismiss the same dialog twice.
        androidx.appcompat.app.AppCompatDialog dialog = recoverDialog;
        if (dialog != null) {
            dialog.dismiss();
            recoverDialog = null;
        }
        super.onDetach();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // The register view is not wired here; the generated binding attaches it through @OnClick.
        mSubmitBtn.setOnClickListener(v -> loginWithPassword());
        recoverPassBtn.setOnClickListener(v -> showRecoverPasswordDialog());
        fblogin.setOnClickListener(v -> loginWithFacebook());
    }
}
