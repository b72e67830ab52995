package pl.taldedor.droid.fragments;

import pl.taldedor.droid.data.wykopapiv2.ApiResponse;
import pl.taldedor.droid.data.wykopapiv2.Login;
import pl.taldedor.droid.utils.Toaster;

import rx.Subscriber;

class LoginFragment$5 extends Subscriber<ApiResponse<Login>> {
    final LoginFragment fragment;

    LoginFragment$5(LoginFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Toaster.show(fragment.k(), e.getLocalizedMessage());
    }

    @Override
    public void onNext(ApiResponse<Login> resp) {
        if (resp.hasError()) {
            fragment.mLoginWapper.setError(resp.getError().getMessage());
            fragment.mLoginWapper.setErrorEnabled(true);

        } else {
            LoginFragment.access$2300(fragment, resp.data);
        }
    }
}
