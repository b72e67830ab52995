package pl.taldedor.droid.fragments;

import android.view.View;

class LoginFragment$2 implements View.OnClickListener {
    final LoginFragment fragment;

    LoginFragment$2(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loginWithFacebook();
    }
}
