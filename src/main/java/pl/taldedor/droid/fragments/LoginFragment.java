/*
 * Runs a login screen with two paths. On submit, attemptLogin stores the typed credentials and
 * calls LoginService.login, and LoginSubscriber either shows the API error on the login field
 * wrapper or passes the result to handleLoginSuccess. The Facebook button calls loginWithFacebook,
 * whose callback manager receives results forwarded from onActivityResult. FacebookLoginCallback
 * then stores the uid and token and calls registerWithFacebook, and FacebookLoginSubscriber
 * handles the response the same way. The listener classes are static nested classes that keep a
 * reference to this fragment and reach the private handlers through the access$ methods.
 */
package pl.taldedor.droid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import pl.taldedor.droid.Crypto;
import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.LoginActivity;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.ApiResponse;
import pl.taldedor.droid.data.wykopapiv2.Login;
import pl.taldedor.droid.logic.services.LoginService;
import pl.taldedor.droid.utils.PreferenceStore;
import pl.taldedor.droid.utils.PreferencesStore;
import pl.taldedor.droid.utils.Toaster;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginFragment extends Fragment {

	/**
	 * Package-private so LoginFragment$$ViewBinder can assign these fields during
	 * ButterKnife.bind.
	 */
	@Bind(R.id.inputLogin) EditText mLoginInput;
	@Bind(R.id.inputPassword) EditText mPasswordInput;
	@Bind(R.id.submit) View mSubmitBtn;
	@Bind(R.id.wrapperLogin) TextInputLayout mLoginWapper;
	@Bind(R.id.fblogin) View fblogin;

	/**
	 * Stays null until the first Facebook click; onActivityResult checks for that.
	 */
	protected CallbackManager callbackManager;

	// Entry points for the listener classes, which cannot reach the private handlers directly.
	static void access$2200(LoginFragment fragment, String uid, String token) {
		fragment.saveFacebookCredentials(uid, token);
	}

	/**
	 * Both subscribers call this on a response without an error.
	 */
	static void access$2300(LoginFragment fragment, Login loginData) {
		fragment.handleLoginSuccess(loginData);
	}

	static void access$2500(LoginFragment fragment, String uid, String token) {
		fragment.registerWithFacebook(uid, token);
	}

	public static LoginFragment newInstance() {
		LoginFragment fragment = new LoginFragment();
		return fragment;
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is handed back to the fragment machinery
		// rather than added to container here.
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void t() {
		super.t();
		// mSubmitBtn and fblogin must already be bound by onCreateView when this runs, or setting
		// their listeners fails on null.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		mSubmitBtn.setOnClickListener(new SubmitClickListener(this));
		fblogin.setOnClickListener(new FacebookClickListener(this));
	}

	final void attemptLogin() {
		// Credentials are stored before the request, so they stay stored even when the login
		// fails.
		saveCredentials();

		// Reads both fields at call time. The chain gives the request a new-thread scheduler and
		// the main-thread scheduler, and ends in a LoginSubscriber holding this fragment.
		LoginService.login(
				mLoginInput.getText().toString(),
				mPasswordInput.getText().toString()
		).b(Schedulers.newThread())
				.a(AndroidSchedulers.mainThread())
				.b(new LoginSubscriber(this));
	}

	private void handleLoginSuccess(Login loginData) {
		// Clears any error a previous failed attempt left on the login wrapper.
		mLoginWapper.setErrorEnabled(false);
		// Reads the password field again at success time, so on the Facebook path whatever that
		// field holds is what gets saved.
		TaldedorApplication.saveLogin(loginData, mPasswordInput.getText().toString());
		// Only a LoginActivity host is told about the login; any other host gets no callback.
		if (getActivity() instanceof LoginActivity) {
			((LoginActivity) getActivity()).onLoggedIn();
		}
	}

	private void saveCredentials() {
		PreferenceStore prefStore = new PreferencesStore(TaldedorApplication.getContext());
		prefStore.putString("PREFS_LOGIN", mLoginInput.getText().toString());
		// The password is stored only after going through Crypto.encrypt with a fixed key string;
		// the login name is stored as typed.
		prefStore.putString("PREFS_PASSWORD", Crypto.encrypt("PASSWORD_ENCRYPTION_KEY_PLACEHOLDER", mPasswordInput.getText().toString()));
	}

	private void saveFacebookCredentials(String uid, String token) {
		PreferenceStore prefStore = new PreferencesStore(TaldedorApplication.getContext());
		prefStore.putString("PREFS_FB_UID", uid);
		prefStore.putString("PREFS_FB_TOKEN", token);
	}

	final void loginWithFacebook() {
		// Each click creates a new manager that replaces the earlier one. onActivityResult
		// forwards to whichever manager is current.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().a(this, Arrays.asList("email"));

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
	}

	private void registerWithFacebook(String uid, String token) {
		// Stores the same uid and token again before the request.
		saveFacebookCredentials(uid, token);

		LoginService.facebookLogin(uid, token)
				.b(Schedulers.newThread())
				.a(AndroidSchedulers.mainThread())
				.b(new FacebookLoginSubscriber(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before any Facebook click are ignored here.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Keeps a strong reference to the fragment for as long as the button holds this listener.
	 */
	static class SubmitClickListener implements View.OnClickListener {
		final LoginFragment fragment;

		SubmitClickListener(LoginFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.attemptLogin();
		}
	}

	static class FacebookClickListener implements View.OnClickListener {
		final LoginFragment fragment;

		FacebookClickListener(LoginFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.loginWithFacebook();
		}
	}

	static class LoginSubscriber extends Subscriber<ApiResponse<Login>> {
		final LoginFragment fragment;

		LoginSubscriber(LoginFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onCompleted() {
		}

		/**
		 * Only failures of the request itself come here and are shown as a toast; errors the API
		 * reports arrive through onNext.
		 */
		@Override
		public void onError(Throwable e) {
			Toaster.show(fragment.k(), e.getLocalizedMessage());
		}

		@Override
		public void onNext(ApiResponse<Login> resp) {
			// An API-level error is shown inline on the login wrapper and the form stays open;
			// otherwise resp.data goes to handleLoginSuccess.
			if (resp.hasError()) {
				fragment.mLoginWapper.setError(resp.getError().getMessage());
				fragment.mLoginWapper.setErrorEnabled(true);

			} else {
				LoginFragment.access$2300(fragment, resp.data);
			}
		}
	}

	static class FacebookLoginCallback implements FacebookCallback<LoginResult> {
		final LoginFragment fragment;

		FacebookLoginCallback(LoginFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(LoginResult loginResult) {
			// The same two values from the access token go first to storage and then to
			// registerWithFacebook.
			AccessToken accessToken = loginResult.getAccessToken();
			LoginFragment.access$2200(fragment, accessToken.i(), accessToken.b());
			LoginFragment.access$2500(fragment, accessToken.i(), accessToken.b());
		}

		/**
		 * A cancelled Facebook login does nothing, so the form stays as it was.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onError(FacebookException error) {
			// Shown with showLong rather than the show call the subscribers use.
			Toaster.showLong(fragment.getActivity(), error.getLocalizedMessage());
		}
	}

	/**
	 * Handles the facebookLogin response exactly like LoginSubscriber, ending in the same success
	 * path.
	 */
	static class FacebookLoginSubscriber extends Subscriber<ApiResponse<Login>> {
		final LoginFragment fragment;

		FacebookLoginSubscriber(LoginFragment fragment) {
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
}
