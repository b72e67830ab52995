package pl.taldedor.droid.logic;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pl.taldedor.droid.api.Api;
import pl.taldedor.droid.api.Error;

/**
 * Klasa obsługuje wysyłanie wiadomości kontaktowych
 *
 */
public class Support extends Common {
	/**
	 * Zmienna błędu
	 */
	protected static Error error;

	/**
	 * Sprawdza czy operacja na zgłoszeniu się powiodła
	 * @return Zwraca informację o powodzeniu operacji
	 */
	public static boolean isCorrect() {
		// Support.error hides Common.error and stays null until add runs. Before that, this call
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
	 * Wysyła wiadomość kontaktową
	 * @param context Kontekst aplikacji
	 * @param body Treść
	 * @param systeminfo Informacje o systemie telefonu
	 * @return Operacja zakończona powodzeniem?
	 */
	public static boolean add(Context context, String body, String systeminfo) {
		Api api = new Api(context);
		
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("body", body));
		postParams.add(new BasicNameValuePair("systeminfo", systeminfo));

		// body and systeminfo are always sent, even if empty. The return value is isCorrect() for
		// this request, and error holds the details.
		api.doRequest("contact/add/", null, postParams);
		error = api.getError();			
		return api.isCorrect();
	}

}
