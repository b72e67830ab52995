package pl.taldedor.droid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.taldedor.droid.activities.BrowserActivity;
import pl.taldedor.droid.activities.EntrydetailsActivity;
import pl.taldedor.droid.activities.LinkdetailsActivity;
import pl.taldedor.droid.activities.ProfiledetailsActivity;
import pl.taldedor.droid.data.Notification;
import pl.taldedor.droid.logic.User;

/**
 * Pomocnicze funkcje ekranów wersji 1: daty, kolory loginów, adresy, ustawienia logowania.
 */
public class Helpers {

	public static final String PREFS_LOGIN = "login";
	public static final String PREFS_PASSWORD = "password";

	private static final Pattern HREF = Pattern.compile("href=\"([^\"]+)\"");
	private static final Pattern SITE = Pattern.compile("^https?://(www\\.)?taldedor\\.pl/(ludzie|wpis|link)/([^/#?]+)");

	public static void alert(Activity activity, String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}

	/**
	 * Ekran dla adresu: profil, wpis i link serwisu otwierają swoje ekrany, reszta przeglądarkę.
	 */
	public static Intent analizeUrl(Context context, String url) {
		Matcher m = SITE.matcher(url);
		if (m.find()) {
			if (m.group(2).equals("ludzie")) {
				return new Intent(context, ProfiledetailsActivity.class).putExtra("login", m.group(3));
			} else if (m.group(2).equals("wpis")) {
				return new Intent(context, EntrydetailsActivity.class).putExtra("id", Integer.parseInt(m.group(3)));
			} else {
				return new Intent(context, LinkdetailsActivity.class).putExtra("id", m.group(3));
			}
		}
		if (User.getBrowser()) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		return new Intent(context, BrowserActivity.class).putExtra("url", url);
	}

	/**
	 * Ekran powiadomienia: link (z komentarzem), wpis (z komentarzem), a inne pod jego adresem.
	 */
	public static Intent getIntentFromActivity(Context context, Notification notification) {
		if (notification.link != null) {
			return new Intent(context, LinkdetailsActivity.class).putExtra("link", notification.link.toBundle())
					.putExtra("commentId", notification.commentId);
		}
		if (notification.entryId != null) {
			return new Intent(context, EntrydetailsActivity.class).putExtra("id", notification.entryId.intValue())
					.putExtra("commentId", notification.commentId);
		}
		return analizeUrl(context, notification.url);
	}

	/**
	 * Adresy linków w treści HTML, w kolejności wystąpienia.
	 */
	public static List<String> getLinks(String body) {
		List<String> links = new ArrayList<String>();
		Matcher m = HREF.matcher(body);
		while (m.find()) {
			links.add(m.group(1));
		}
		return links;
	}

	public static String dateAgo(Date date) {
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) return "przed chwilą";
		if (minutes < 60) return minutes + " min temu";
		if (minutes < 24 * 60) return (minutes / 60) + " godz. temu";
		long days = minutes / (24 * 60);
		return days + " " + varietyFromNumber((int) days, new String[] {"dzień", "dni", "dni"}) + " temu";
	}

	/**
	 * Polska odmiana przez liczbę: forms to {1, 2-4, 5+}, np. komentarz, komentarze, komentarzy.
	 */
	public static String varietyFromNumber(int number, String[] forms) {
		if (number == 1) return forms[0];
		int tens = number % 100, units = number % 10;
		return units >= 2 && units <= 4 && (tens < 12 || tens > 14) ? forms[1] : forms[2];
	}

	public static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Kolor loginu według grupy użytkownika: 0 zielony, 1 pomarańczowy, 2 bordowy, inne szare.
	 */
	public static int loginColor(int group) {
		switch (group) {
			case 0: return Color.rgb(0x33, 0x99, 0x33);
			case 1: return Color.rgb(0xFF, 0x59, 0x17);
			case 2: return Color.rgb(0xBB, 0x00, 0x00);
			default: return Color.GRAY;
		}
	}

	public static void setColorFromLogin(TextView view, Integer group) {
		view.setTextColor(loginColor(group == null ? -1 : group));
	}

	/**
	 * Pobiera obrazek z adresu; null, gdy się nie udało.
	 */
	public static Bitmap LoadImageFile(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Logger.push(Logger.LOG_IMAGES, url, e.toString());
			return null;
		}
	}

	public static String getPrefsLogin(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_LOGIN, "");
	}

	public static String getPrefsPassword(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_PASSWORD, "");
	}
}
