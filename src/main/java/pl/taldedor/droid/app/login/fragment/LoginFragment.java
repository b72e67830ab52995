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

import com.facebook.a_2;
import com.facebook.i_2;
import com.facebook.login.n;
import com.facebook.login.p;
import com.google.android.material.textfield.TextInputLayout;

import common.app.core.remote.api.ApiClient;
import common.app.core.util.AppPreferences;
import common.app.core.util.Preferences;
import common.app.core.util.UserMessages;

import java.util.Arrays;

import l.j_2;

import pl.taldedor.droid.R;
import pl.taldedor.droid.app.login.activity.LoginActivity;
import pl.taldedor.droid.app.login.activity.RegistrationUserActivity;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.Login;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fcm.IDRegisterService;
import pl.taldedor.droid.tools.ViewUtils;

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
    protected com.facebook.e_2 callbackManager;

    private androidx.appcompat.app.d_2 recoverDialog;

    private void loginWithFacebook() {
        callbackManager = com.facebook.e_2.a_2.a();
        n loginManager = n.e();
        loginManager.j(this, Arrays.asList("email"));
        loginManager.o(callbackManager, new com.facebook.g_2<p>() {
            @Override
            public void b(i_2 exception) {
                UserMessages.showInActivity(LoginFragment.this.getActivity(), exception.getLocalizedMessage());
            }

            @Override
            public void onSuccess(p result) {
                a_2 accessToken = result.a();
                LoginFragment.this.saveFacebookCredentials(accessToken.s(), accessToken.q());
                LoginFragment.this.loginWithFacebookToken(accessToken.s(), accessToken.q());
            }

            @Override
            public void a() {
            }
        });
    }

    private void handleLoginData(Login data) {
        mLoginWapper.setErrorEnabled(true);
        TaldedorApplication.saveUser(data, mPasswordInput.getText().toString());
        IDRegisterService.startRegistration(getContext());
        androidx.fragment.app.d_2 activity = getActivity();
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
        if (getContext() != null) {
            startActivity(new Intent(getContext(), RegistrationUserActivity.class));
        }
    }

    private void showRecoverPasswordDialog() {
        Context context = getContext();
        int paddingDp = (int) ViewUtils.dpToPx(16.0F, context);
        EditText input = new EditText(context);
        input.setSingleLine(true);
        // TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        input.setInputType(32);
        androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(context,
                TaldedorApplication.getThemeManager().getDialogTheme());
        builder.q(R.string.recover_pass_dialog_title);
        builder.g(R.string.recover_pass_dialog_message);
        builder.t(input, paddingDp, 0, paddingDp, 0);
        builder.m(R.string.send, (dialog, option) -> sendPasswordReminder(input.getText().toString()));
        builder.j(R.string.cancel, null);
        recoverDialog = builder.u();
    }

    private void sendPasswordReminder(String identity) {
        ApiClient.recoverPassword(identity)
                .o(Schedulers.io())
                .g(l.l.b.a_2.b())
                .k(new j_2<Response>() {
                    @Override
                    public void a() {
                        Context context = LoginFragment.this.getContext();
                        if (context != null) {
                            UserMessages.showTextRes(context, R.string.recover_pass_success);
                        }
                    }

                    @Override
                    public void b(Throwable error) {
                        Context context = LoginFragment.this.getContext();
                        if (context != null) {
                            UserMessages.showTextRes(context, R.string.dialog_error_message);
                        }
                    }

                    @Override
                    public void f(Response response) {
                    }
                });
    }

    private void saveFacebookCredentials(String fbUid, String fbToken) {
        Preferences sharedPrefs = new AppPreferences(TaldedorApplication.getAppContext());
        sharedPrefs.putString("PREFS_FB_UID", fbUid);
        sharedPrefs.putString("PREFS_FB_TOKEN", fbToken);
    }

    private void saveLoginCredentials() {
        Preferences sharedPrefs = new AppPreferences(TaldedorApplication.getAppContext());
        sharedPrefs.putString("PREFS_LOGIN", mLoginInput.getText().toString());
        sharedPrefs.putString("PREFS_PASSWORD", mPasswordInput.getText().toString());
    }

    private void loginWithFacebookToken(String fbUid, String fbToken) {
        saveLoginCredentials();
        ApiClient.loginWithFacebook(fbUid, fbToken)
                .o(Schedulers.newThread())
                .g(l.l.b.a_2.b())
                .k(new j_2<Response<Login>>() {
                    @Override
                    public void b(Throwable e) {
                        UserMessages.showText(LoginFragment.this.getContext(), e.getLocalizedMessage());
                    }

                    @Override
                    public void a() {
                    }

                    @Override
                    public void f(Response<Login> response) {
                        if (response.isError()) {
                            mLoginWapper.setError(response.getError().getMessagePl());
                            mLoginWapper.setErrorEnabled(true);
                        } else {
                            handleLoginData(response.data);
                        }
                    }
                });
    }

    private void loginWithPassword() {
        saveLoginCredentials();
        ApiClient.login(mLoginInput.getText().toString(), mPasswordInput.getText().toString())
                .o(Schedulers.newThread()).g(l.l.b.a_2.b())
                .k(new j_2<Response<Login>>() {
                    @Override
                    public void b(Throwable e) {
                        UserMessages.showText(LoginFragment.this.getContext(), e.getLocalizedMessage());
                    }

                    @Override
                    public void a() {
                    }

                    @Override
                    public void f(Response<Login> response) {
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
        super.onActivityResult(requestCode, resultCode, data);
        com.facebook.e_2 manager = callbackManager;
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
        androidx.appcompat.app.i_2 dialog = recoverDialog;
        if (dialog != null) {
            dialog.dismiss();
            recoverDialog = null;
        }
        super.onDetach();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        mSubmitBtn.setOnClickListener(v -> loginWithPassword());
        recoverPassBtn.setOnClickListener(v -> showRecoverPasswordDialog());
        fblogin.setOnClickListener(v -> loginWithFacebook());
    }
}
