package pl.taldedor.droid.fragments;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import pl.taldedor.droid.utils.Toaster;

class LoginFragment$4 implements FacebookCallback<LoginResult> {
    final LoginFragment fragment;

    LoginFragment$4(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        LoginFragment.access$2200(fragment, accessToken.i(), accessToken.b());
        LoginFragment.access$2500(fragment, accessToken.i(), accessToken.b());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        Toaster.showLong(fragment.getActivity(), error.getLocalizedMessage());
    }
}
