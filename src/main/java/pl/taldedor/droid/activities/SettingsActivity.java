/*
 * Lets the user store a login and password and checks them at once. Save writes the trimmed login
 * and the encrypted password to the default shared preferences, logs the current user out, and
 * runs LoginTask. LoginTask waits for any login under way, calls User.checkLogin, and reports the
 * outcome as a toast.
 */
package pl.taldedor.droid.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import pl.taldedor.droid.Crypto;
import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.R;
import pl.taldedor.droid.logic.User;

/**
 * Ustawienia konta: login i hasło (zaszyfrowane), którymi ekrany logują się przy starcie.
 */
public class SettingsActivity extends ActionbarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_v1);
		setTitle("Ustawienia");
		hideRefresh();
		final EditText login = (EditText) findViewById(R.id.settingsLogin);
		final EditText password = (EditText) findViewById(R.id.settingsPassword);
		// Only the login is filled in from preferences; the password field starts empty.
		login.setText(Helpers.getPrefsLogin(this));
		findViewById(R.id.settingsSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// apply updates the in-memory preferences at once and writes them to disk later.
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putString(Helpers.PREFS_LOGIN, login.getText().toString().trim())
						.putString(Helpers.PREFS_PASSWORD, Crypto.encrypt("PASSWORD_ENCRYPTION_KEY_PLACEHOLDER", password.getText().toString()))
						.apply();
				// Drops the current session before checking the new credentials.
				User.logout();
				new LoginTask().execute();
			}
		});
		attachSlidingMenu();
	}

	private class LoginTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Spins until the base screen's loginInProgress flag is false before checking.
			while (loginInProgress) {}
			return User.checkLogin(context);
		}

		@Override
		protected void onPostExecute(Boolean logged) {
			if (logged) {
				Toast.makeText(context, "Zalogowano jako " + User.getLogin(), Toast.LENGTH_SHORT).show();
			} else if (!showError(User.getError())) {
				Toast.makeText(context, "Podaj login i hasło", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
