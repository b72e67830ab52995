package pl.taldedor.droid.logic;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pl.taldedor.droid.api.Api;

/**
 * Rejestruje identyfikator GCM urządzenia na serwerze dla zalogowanego użytkownika.
 *
 */
public class Gcm extends Common {

	/**
	 * @return Czy serwer zapisał identyfikator
	 */
	public static boolean register(Context context, String regId) {
		return send(context, "gcm/register", regId);
	}

	/**
	 * @return Czy serwer usunął identyfikator
	 */
	public static boolean unregister(Context context, String regId) {
		return send(context, "gcm/unregister", regId);
	}

	private static boolean send(Context context, String path, String regId) {
		Api api = new Api(context);
		List<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("regid", regId));
		api.doRequest(path, null, post);
		return api.isCorrect();
	}
}
