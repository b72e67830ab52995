package pl.taldedor.droid.logic;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;

import pl.taldedor.droid.api.Api;
import pl.taldedor.droid.api.Error;
import pl.taldedor.droid.data.Profile;

/**
 * Udostępnia metody do pobierania i wyszukiwania profili oraz do
 * obserwowania i blokowania profili.
 *
 */
public class Profiles extends Common {
	/**
	 * Zmienna obiektu typu {@link pl.taldedor.droid.api.Error}
	 */
	protected static Error error;

	/**
	 * Metoda sprawdza poprawność ostatniego zapytania do API.
     * @return Poprawność zapytania
	 */
	public static boolean isCorrect() {
		// Profiles.error hides Common.error and stays null until a request from this class. Before
		// that, this call throws NullPointerException.
		return (error.code == Error.ERROR_OK);
	}

    /**
     * Metoda zwraca błąd z ostatniego zapytania do API.
     * @return Zmienna typu {@link pl.taldedor.droid.api.Error}
     */	
	public static Error getError() {
		return error;
	}

	/**
	 * Metoda pobiera dane profilu z API Wykopu.
     * @param context Kontekst
     * @param login Login użytkownika
     * @return Zmienna typu {@link pl.taldedor.droid.data.Profile}
	 */
	public static Profile getProfile(Context context, String login) {
		Profile profile = null;
		Api api = new Api(context);
		try {
			// Encoding first keeps characters such as spaces or slashes from altering the path.
			// UnsupportedEncodingException cannot occur here, because every Java platform supports
			// UTF-8.
			login = URLEncoder.encode(login.trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {}

		try {
			// Any exception from the request is dropped, so the outcome comes only from
			// api.getError() below.
			api.doRequest("profile/" + login.trim(), null, null);
		} catch(Exception e) {}
		
		error = api.getError();
		if (api.isCorrect()) {
			profile = new Profile((Map<?, ?>) api.getResult());
		}
		return profile;
	}
	
	/**
	 * Metoda pozwala dodać profil do obserwowanych.
     * @param context Kontekst
     * @param login Login użytkownika
     * @return Zwraca <code>true</code> jeżeli się nie powiodło, w przeciwnym wypadku <code>false</code>
	 */
	public static boolean observe(Context context, String login) {
		Api api = new Api(context);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// login goes into the path without the encoding that getProfile applies, so callers must
		// pass it ready for the path. An empty POST list is passed rather than null.
		api.doRequest("profile/observe/" + login, null, postParams);
		error = api.getError();
		// The result is inverted: true means the request failed and false means it succeeded. The
		// same holds for unobserve, block and unblock.
		return (api.isCorrect() ? false : true);
	}
	
	/**
	 * Metoda pozwala usunąć profil z obserwowanych
     * @param context Kontekst
     * @param login Login użytkownika
     * @return Zwraca <code>true</code> jeżeli się nie powiodło, w przeciwnym wypadku <code>false</code>
	 */
	public static boolean unobserve(Context context, String login) {
		Api api = new Api(context);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		api.doRequest("profile/unobserve/" + login, null, postParams);
		error = api.getError();
		return (api.isCorrect() ? false : true);
	}

	/**
	 * Metoda pozwala zablokować profil.
     * @param context Kontekst
     * @param login Login użytkownika
     * @return Zwraca <code>true</code> jeżeli się nie powiodło, w przeciwnym wypadku <code>false</code>
	 */
	public static boolean block(Context context, String login) {
		Api api = new Api(context);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		api.doRequest("profile/block/" + login, null, postParams);
		error = api.getError();
		return (api.isCorrect() ? false : true);
	}

	/**
	 * Metoda pozwala odblokować profil
     * @param context Kontekst
     * @param login Login użytkownika
     * @return Zwraca <code>true</code> jeżeli się nie powiodło, w przeciwnym wypadku <code>false</code>
	 */
	public static boolean unblock(Context context, String login) {
		Api api = new Api(context);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		api.doRequest("profile/unblock/" + login, null, postParams);
		error = api.getError();
		return (api.isCorrect() ? false : true);
	}

	/**
	 * Metoda przeszukuje profile
	 * zgodnie z zapytaniem q.
     * @param context Kontekst
     * @param q Zapytanie
     * @return Lista {@link Profile}
	 */
	public static ArrayList<Profile> searchProfiles(Context context, String q) {
		// The list is empty on failure, never null.
		ArrayList<Profile> profiles = new ArrayList<Profile>();
		Api api = new Api(context);

		HashMap<String, String> apiParams = new HashMap<String, String>();
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("q", q));
				
		api.doRequest("search/profiles", apiParams, postParams);
		error = api.getError();
		
		if (api.isCorrect()) {
		    JSONArray result = (JSONArray) api.getArray();
		    Iterator<?> i = result.iterator();
		    while (i.hasNext()) {
		        Object r = i.next();
		        profiles.add(new Profile((Map<?,?>) r));
		    }    
		    return profiles;
		} else {
		    return profiles;    	
		}
	}    

}
