package pl.taldedor.droid.fragments;

import android.view.View;

class LoginFragment$1 implements View.OnClickListener {
    final LoginFragment fragment;

    LoginFragment$1(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.attemptLogin();
    }
}
