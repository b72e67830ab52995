/*
 * Registration screen: tapping submit reads the login, e-mail and password fields and sends them
 * through ApiClient.register. The request runs on the io scheduler, and its answer is handled on
 * the main thread. An error answer is shown on the login field's input layout; a good one opens
 * RegistrationSuccessActivity and finishes the host activity. A failed request shows the
 * exception's text as a message. The Subscription is kept so that onDestroyView can drop a request
 * still running.
 */
package pl.taldedor.droid.app.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import core.app.common.tools.api.ApiClient;
import lib.core.common.utils.UserMessages;

import pl.taldedor.droid.R;
import pl.taldedor.droid.app.login.activity.RegistrationSuccessActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The form for a new account: login, e-mail and password go to the server; the success screen
 * follows, or the server's reason shows under the form.
 */
public class RegistrationFragment extends Fragment {

    /**
     * Set on each submit tap; unsubscribed and cleared in onDestroyView.
     */
    private Subscription registration;

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        TextInputLayout wrapper = view.findViewById(R.id.wrapperRegisterLogin);
        view.findViewById(R.id.registerSubmit).setOnClickListener(v -> registration = ApiClient.register(
                text(view, R.id.registerLogin), text(view, R.id.registerEmail), text(view, R.id.registerPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isError()) {
                        wrapper.setError(response.getError().getMessagePl());
                    } else if (getActivity() != null) {
                        startActivity(new Intent(getActivity(), RegistrationSuccessActivity.class));
                        getActivity().finish();
                    }
                }, error -> UserMessages.showMessage(getContext(), error.getLocalizedMessage())));
        return view;
    }

    @Override
    public void onDestroyView() {
        if (registration != null) {
            registration.unsubscribe();
            registration = null;
        }
        super.onDestroyView();
    }

    /**
     * Reads a field's current text. The id must name an EditText in the inflated layout, or the
     * cast fails.
     */
    private static String text(View view, int id) {
        return ((EditText) view.findViewById(id)).getText().toString();
    }
}
