package pl.taldedor.droid.logic;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;

import pl.taldedor.droid.api.Api;
import pl.taldedor.droid.api.Error;
import pl.taldedor.droid.data.Myentries;
import pl.taldedor.droid.data.Tagmeta;

/**
 * Strumienie wpisów i linków (Mój Taldedor, mikroblog, wpisy użytkownika, tagi).
 *
 */
public class My extends Common {
	protected static Error error;
	protected static Tagmeta tagMeta;

	public static boolean isCorrect() {
		return (error.code == Error.ERROR_OK);
	}

	public static Error getError() {
		return error;
	}

	/**
	 * Opis tagu z ostatniego pobranego strumienia tagu (null dla innych strumieni).
	 */
	public static Tagmeta getTagMeta() {
		return tagMeta;
	}

	/**
	 * Pobiera stronę strumienia
	 * @param context Kontekst aplikacji
	 * @param source Ścieżka strumienia, np. "stream/index" lub "mywykop/index/firstid/12"
	 * @param page Strona
	 * @param withComments Czy budować komentarze wpisów
	 * @return Lista elementów strumienia
	 */
	public static ArrayList<Myentries> get(Context context, String source, int page, boolean withComments) {
		ArrayList<Myentries> entries = new ArrayList<Myentries>();
		Api api = new Api(context);
		HashMap<String, String> apiParams = new HashMap<String, String>();
		apiParams.put("page", "" + page);
		api.doRequest(source, apiParams, null);
		error = api.getError();
		tagMeta = null;
		if (api.isCorrect()) {
			JSONArray result = api.getArray();
			// Strumień tagu to obiekt z opisem tagu i elementami.
			if (api.getResult() instanceof Map) {
				Map<?, ?> tag = (Map<?, ?>) api.getResult();
				tagMeta = new Tagmeta((Map<?, ?>) tag.get("meta"));
				result = (JSONArray) tag.get("items");
			}
			for (Object r : result) {
				entries.add(new Myentries((Map<?, ?>) r, withComments));
			}
		}
		return entries;
	}

	/**
	 * Liczba nowych powiadomień zalogowanego użytkownika, null gdy nie udało się jej pobrać.
	 */
	public static Integer getNewNotificationsCount(Context context) {
		Api api = new Api(context);
		api.doRequest("mywykop/notificationscount", null, null);
		error = api.getError();
		return api.isCorrect() ? Integer.valueOf(((Map<?, ?>) api.getResult()).get("count").toString()) : null;
	}
}
