package pl.taldedor.droid.activities;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.AnalyticsHolder;
import pl.taldedor.droid.EmbedForm;
import pl.taldedor.droid.R;
import pl.taldedor.droid.SlideMenu;
import pl.taldedor.droid.api.Error;
import pl.taldedor.droid.logic.Entries;
import pl.taldedor.droid.logic.User;

/**
 * Baza ekranów wersji 1: pasek akcji z przyciskiem odświeżania, logowanie zapisanym kontem przy
 * starcie (zadania czekają na nie przez loginInProgress), komunikaty błędów API, formularz
 * komentarza z załącznikiem.
 */
public class ActionbarActivity extends FragmentActivity {

	protected static final int REQUEST_ATTACHMENT = 1;

	protected Context context;
	protected Tracker mGaTracker = new Tracker();
	protected volatile boolean loginInProgress = false;
	protected EmbedForm embed = new EmbedForm();
	protected ImageButton refresh;
	private ProgressDialog loader;
	public SlideMenu menu;

	/**
	 * Zapisuje odsłony ekranów w analityce aplikacji.
	 */
	public class Tracker {
		public void sendView(String name) {
			if (AnalyticsHolder.INSTANCE.getEnabled() && AnalyticsHolder.INSTANCE.getWrapper() != null) {
				Bundle view = new Bundle();
				view.putString("screen_class", ActionbarActivity.this.getClass().getSimpleName());
				view.putString("screen_name", name);
				((FirebaseAnalytics) AnalyticsHolder.INSTANCE.getWrapper().getInstance()).logEvent("screen_view", view);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		refresh = new ImageButton(this);
		refresh.setImageResource(android.R.drawable.ic_popup_sync);
		refresh.setContentDescription("Odśwież");
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onRefreshClick(v);
			}
		});
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setCustomView(refresh, new ActionBar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
			bar.setDisplayShowCustomEnabled(true);
		}

		loginInProgress = true;
		new LoginTask().execute();
	}

	/**
	 * Loguje zapisanym kontem (User.checkLogin), o ile nie ma jeszcze klucza sesji.
	 */
	private class LoginTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return User.checkLogin(context);
			} finally {
				loginInProgress = false;
			}
		}

		@Override
		protected void onPostExecute(Boolean logged) {
			if (!logged && User.getError() != null) {
				showError(User.getError());
			}
			invalidateOptionsMenu();
			showCommentInput();
		}
	}

	/**
	 * Ekrany rzutują ten obiekt na swoją listę; nic go nie przechowuje, więc listy są wczytywane od
	 * nowa po zmianie konfiguracji.
	 */
	@Override
	public Object getLastNonConfigurationInstance() {
		return null;
	}

	public void hideRefresh() {
		refresh.setVisibility(View.GONE);
	}

	public void onRefreshClick(View v) {
	}

	/**
	 * Szuflada menu wersji 1 (SlideMenu), otwierana przyciskiem domowym paska.
	 */
	public void attachSlidingMenu() {
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		menu = new SlideMenu(this);
		menu.checkEnabled();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && menu != null) {
			if (menu.isOpen()) {
				menu.hide();
			} else {
				menu.show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (menu != null && menu.isOpen()) {
			menu.hide();
		} else {
			super.onBackPressed();
		}
	}

	public void logout() {
		User.logout();
		getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE).edit().clear().apply();
		Toast.makeText(this, "Wylogowano", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Pokazuje komunikat błędu API.
	 * @return czy był błąd
	 */
	public boolean showError(Error error) {
		if (error != null && error.code != Error.ERROR_OK) {
			Toast.makeText(this, error.message, Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	public void showLoader() {
		if (loader == null || !loader.isShowing()) {
			loader = ProgressDialog.show(this, "", "Wczytywanie...", true);
		}
	}

	public void hideLoader() {
		if (loader != null && loader.isShowing()) {
			loader.dismiss();
		}
	}

	/**
	 * Formularz komentarza (R.id.commentform) jest widoczny tylko dla zalogowanego.
	 */
	public void showCommentInput() {
		View form = findViewById(R.id.commentform);
		if (form == null) {
			return;
		}
		form.setVisibility(User.isLogged() ? View.VISIBLE : View.GONE);
		findViewById(R.id.commentSubmit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitCommentForm();
			}
		});
		resetEmbedForm(false);
	}

	/**
	 * Domyślnie treść formularza idzie na mikroblog jako nowy wpis.
	 */
	protected void submitCommentForm() {
		final TextView commentBody = (TextView) findViewById(R.id.commentBody);
		final String body = commentBody.getText().toString();
		final EmbedForm attachment = embed;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				while (loginInProgress) {}
				if (attachment.path.equals("")) {
					Entries.add(context, body, "");
				} else if (attachment.isUrl) {
					Entries.add(context, body, "", attachment.path);
				} else {
					Entries.add(context, body, "", Uri.parse(attachment.path));
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (!showError(Entries.getError())) {
					commentBody.setText("");
					resetEmbedForm(true);
					Toast.makeText(context, "Dodano wpis", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * Przycisk załącznika: bez załącznika wybiera obrazek, z załącznikiem go usuwa.
	 * @param clear czy usunąć wybrany załącznik
	 */
	protected void resetEmbedForm(boolean clear) {
		if (clear) {
			embed = new EmbedForm();
		}
		ImageButton addAttachment = (ImageButton) findViewById(R.id.addAttachment);
		if (addAttachment == null) {
			return;
		}
		final boolean loaded = embed.path.length() > 0;
		addAttachment.setImageResource(loaded ? R.drawable.attachmentloaded : android.R.drawable.ic_menu_gallery);
		addAttachment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loaded) {
					resetEmbedForm(true);
				} else {
					startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ATTACHMENT);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ATTACHMENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
			embed.path = data.getData().toString();
			embed.isUrl = false;
			resetEmbedForm(false);
		}
	}
}
