package pl.taldedor.droid.logic;

import android.content.Context;

import java.util.Map;

import pl.taldedor.droid.api.Api;
import pl.taldedor.droid.api.Error;

/**
 * Pozwala na głosowanie na powiązane linki
 *
 */
public class Related extends Common {
	/**
	 * Zmienna błędu
	 */
	protected static Error error;

	/**
	 * Sprawdza czy operacja na powiązanym linku się powiodła
	 * @return Zwraca informację o powodzeniu operacji
	 */
	public static boolean isCorrect() {
		// Related.error hides Common.error and stays null until vote runs. Before that, this call
		// throws NullPointerException.
		return (error.code == Error.ERROR_OK);
	}

	/**
	 * Pobiera obiekt błędu ostatniej operacji na API
	 * @return Obiekt {@link pl.taldedor.droid.api.Error}
	 */
	public static Error getError() {
		return error;
	}
	
	/**
	 * Metoda pozwala głosować na powiązany link
	 * @param context Kontekst aplikacji
	 * @param link_id ID linku
	 * @param related_id ID powiązanego linku
	 * @param vote Rodzaj głosu
	 * @return Wartość głosu z API, w przeciwnym wypadku 0
	 */
	public static int vote(Context context, Integer link_id, Integer related_id, String vote) {
		Api api = new Api(context);
		// The path is "related/<vote>/<link_id>/<related_id>". On failure 0 is returned, so check
		// isCorrect() to tell that from a "vote" field of 0.
		api.doRequest("related/" + vote + "/" + link_id + "/" + related_id, null, null);
		error = api.getError();			
		return (api.isCorrect() ? Integer.valueOf(((Map<?,?>) api.getResult()).get("vote").toString()) : 0);
	}

	
}
