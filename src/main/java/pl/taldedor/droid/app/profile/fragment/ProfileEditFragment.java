/*
 * Edits the logged-in user's public profile. onCreateView binds the views, fills the inputs from
 * the session user and wires the submit button to submitProfile. submitProfile sends all eight
 * text fields to ProfileApi and, on success, stores the returned user back into the session.
 * Errors and the success notice are shown as user messages on the fragment's context.
 */
package pl.taldedor.droid.app.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import lib.core.common.utils.UserMessages;
import core.app.lib.util.api.ProfileApi;
import core.app.common.tools.subscribers.ApiSubscriber;
import core.app.common.tools.subscribers.RequestCallback;

import rx.android.schedulers.AndroidSchedulers;

import pl.taldedor.droid.R;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.data.wykopapiv2.User;

import rx.schedulers.Schedulers;

public class ProfileEditFragment extends Fragment {

    /**
     * Assigned by ButterKnife.bind in onCreateView and null before that, so nothing here may touch
     * these views until the layout is bound.
     */
    @BindView(R.id.inputWWW)
    EditText inputWww;
    @BindView(R.id.inputName)
    EditText inputName;
    @BindView(R.id.inputEmail)
    EditText inputEmail;
    @BindView(R.id.inputCity)
    EditText inputCity;
    @BindView(R.id.inputAbout)
    EditText inputAbout;
    @BindView(R.id.inputFacebook)
    EditText inputFacebook;
    @BindView(R.id.inputTwitter)
    EditText inputTwitter;
    @BindView(R.id.inputInstagram)
    EditText inputInstagram;
    @BindView(R.id.wrapperWWW)
    TextInputLayout wrapperWww;
    @BindView(R.id.wrapperName)
    TextInputLayout wrapperName;
    @BindView(R.id.wrapperEmail)
    TextInputLayout wrapperEmail;
    @BindView(R.id.wrapperCity)
    TextInputLayout wrapperCity;
    @BindView(R.id.wrapperAbout)
    TextInputLayout wrapperAbout;
    @BindView(R.id.wrapperFacebook)
    TextInputLayout wrapperFacebook;
    @BindView(R.id.wrapperTwitter)
    TextInputLayout wrapperTwitter;
    @BindView(R.id.wrapperInstagram)
    TextInputLayout wrapperInstagram;
    @BindView(R.id.submit)
    View submit;

    private void populateFields() {
        User user = TaldedorApplication.getSession().getUser();
        // Without a session user the inputs keep their inflated contents.
        if (user == null) {
            return;
        }
        inputName.setText(user.name);
        inputCity.setText(user.city);
        inputEmail.setText(user.publicEmail);
        inputWww.setText(user.www);
        inputAbout.setText(user.about);
        inputInstagram.setText(user.instagram);
        inputTwitter.setText(user.twitter);
        inputFacebook.setText(user.facebook);
    }

    public static ProfileEditFragment newInstance() {
        return new ProfileEditFragment();
    }

    /**
     * The request runs on a new thread while its callbacks run on the main thread, so the messages
     * and the session update happen on the UI thread.
     */
    public void submitProfile() {
        // Arguments go in the order name, city, about, email, www, facebook, instagram, twitter,
        // which differs from the field declaration order; keep it in step with
        // ProfileApi.updateProfile when editing.
        ProfileApi.updateProfile(
                inputName.getText().toString(),
                inputCity.getText().toString(),
                inputAbout.getText().toString(),
                inputEmail.getText().toString(),
                inputWww.getText().toString(),
                inputFacebook.getText().toString(),
                inputInstagram.getText().toString(),
                inputTwitter.getText().toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Response<User>>(new RequestCallback() {
                    // Nothing happens on completion; user feedback comes only from onFailure,
                    // onApiError and onSuccess.
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onFailure(Throwable e) {
                        // Shows the throwable's toString text, which is its class name followed by
                        // its message.
                        UserMessages.showMessage(ProfileEditFragment.this.getContext(), e.toString());
                    }
                }) {
                    @Override
                    public void onApiError(pl.taldedor.droid.data.wykopapiv2.Error e) {
                        UserMessages.showMessage(ProfileEditFragment.this.getContext(), e.getMessagePl());
                    }

                    @Override
                    public void onSuccess(Response<User> response) {
                        // A response without data leaves the session unchanged and shows no
                        // message.
                        if (response.data != null) {
                            TaldedorApplication.getSession().setUser(response.data);
                            UserMessages.showMessage(ProfileEditFragment.this.getContext(), R.string.profile_updated);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        // Has to run before populateFields, because the input fields are null until bound.
        ButterKnife.bind(this, view);
        populateFields();

        submit.setOnClickListener(v -> submitProfile());
        return view;
    }
}
