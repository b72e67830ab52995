package pl.taldedor.droid.logic;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;

import pl.taldedor.droid.api.Api;
import pl.taldedor.droid.api.Error;
import pl.taldedor.droid.data.Entry;
import pl.taldedor.droid.data.Mycomment;

/**
 * Klasa udostępnia metody do operacji na wpisach z mikroblogu.
 *
 */
public class Entries extends Common {
	/**
	 * Zmienna błędu z api
	 */
	protected static Error error;

	/**
	 * Sprawdza czy operacja na wpisie się powiodła
	 * @return Czy operacja się powiodła
	 */
	public static boolean isCorrect() {
		// This reads Entries.error, not Common.error. The field is null before the first request
		// here, which makes this call throw NullPointerException.
		return (error.code == Error.ERROR_OK);
	}

	/**
	 * Pobiera błąd ostatniej operacji
	 * @return Obiekt błędu
	 */
	public static Error getError() {
		return error;
	}

	/**
	 * Dodaje nowy wpis na mikroblog
	 * @param context Kontekst aplikacji
	 * @param body Treść wpisu
	 * @param channel Kanał wpisu (jaki przedrostek do adresu)
	 */
	public static void add(Context context, String body, String channel) {
		Api api = new Api(context);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("body", body));
		// channel is appended with no separator: an empty channel gives "entries/add/". A
		// non-empty channel must supply its own leading part of the path.
		api.doRequest("entries/add" + channel + "/", null, postParams);
		error = api.getError();
	}
	
	/**
	 * Dodaje nowy wpis na mikroblog z obrazkiem i treścią
	 * @param context Kontekst aplikacji
	 * @param body Treść wpisu
	 * @param channel Kanał wpisu (jaki przedrostek do adresu)
	 * @param embedUrl Adres url do obrazka
	 */
	public static void add(Context context, String body, String channel, String embedUrl) {
		Api api = new Api(context);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// An empty body or empty embedUrl is left out of the request rather than sent blank. A
		// null in either throws NullPointerException on equals.
		if (!body.equals(""))
			postParams.add(new BasicNameValuePair("body", body));
		
		if (!embedUrl.equals(""))
			postParams.add(new BasicNameValuePair("embed", embedUrl));
		
		api.doRequest("entries/add" + channel + "/", null, postParams);
		error = api.getError();
	}
	
	/**
	 * Dodaje nowy wpis na mikroblog z obrazkiem z dysku (Uri) i treścią
	 * @param context Kontekst aplikacji
	 * @param body Treść wpisu
	 * @param channel Kanał wpisu (jaki przedrostek do adresu)
	 * @param embed Zmienna obrazka
	 */
	public static void add(Context context, String body, String channel, Uri embed) {
		Api api = new Api(context);
		HashMap<String, String> postParams = new HashMap<String, String>();

		// Only body is optional here. The Uri is always attached under "embed".
		if (!body.equals(""))
			postParams.put("body", body);
		
		HashMap<String, Uri> attachments = new HashMap<String, Uri>();
		attachments.put("embed", embed);
		api.doRequest("entries/add" + channel + "/", null, postParams, attachments);
		error = api.getError();
	}

	/**
	 * Dodaje komentarz do wpisu
	 * @param context Kontekst aplikacji
	 * @param entry_id ID wpisu
	 * @param body Treść komentarza
	 */
	public static void addComment(Context context, int entry_id, String body) {
		Api api = new Api(context);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("body", body));
		api.doRequest("entries/addcomment/" + entry_id, null, postParams);
		error = api.getError();
	}
	
	/**
	 * Dodaje komentarz z obrazkiem do wpisu
	 * @param context Kontekst aplikacji
	 * @param entry_id ID wpisu
	 * @param body Treść komentarza
	 * @param embedUrl Url do osadzonego obrazka
	 */
	public static void addComment(Context context, int entry_id, String body, String embedUrl) {
		Api api = new Api(context);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		if (!body.equals(""))
			postParams.add(new BasicNameValuePair("body", body));
		// Unlike body, embed is sent even if embedUrl is empty.
		postParams.add(new BasicNameValuePair("embed", embedUrl));
		api.doRequest("entries/addcomment/" + entry_id, null, postParams);
		error = api.getError();
	}
	
	/**
	 * Dodaje komentarz z obrazkiem do wpisu
	 * @param context Kontekst aplikacji
	 * @param entry_id ID wpisu
	 * @param body Treść komentarza
	 * @param embed Zmienna obrazka
	 */
	public static void addComment(Context context, int entry_id, String body, Uri embed) {
		Api api = new Api(context);
		HashMap<String, String> postParams = new HashMap<String, String>();
		if (!body.equals(""))
			postParams.put("body", body);
		HashMap<String, Uri> attachments = new HashMap<String, Uri>();
		attachments.put("embed", embed);
		api.doRequest("entries/addcomment/" + entry_id, null, postParams, attachments);
		error = api.getError();
	}

	/**
	 * Edytuje wpis
	 * @param context Kontekst aplikacji
	 * @param entry_id ID wpisu
	 * @param body Treść wpisu
	 */
	public static void edit(Context context, int entry_id, String body) {
		Api api = new Api(context);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("body", body));
		api.doRequest("entries/edit/" + entry_id, null, postParams);
		error = api.getError();
	}

	/**
	 * Edytuje komentarz do wpisu
	 * @param context Kontekst aplikacji
	 * @param entry_id ID wpisu
	 * @param comment_id ID komentarza
	 * @param body Treść wpisu
	 */
	public static void editComment(Context context, Integer entry_id, int comment_id, String body) {
		Api api = new Api(context);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("body", body));
		api.doRequest("entries/editcomment/" + entry_id + "/" + comment_id, null, postParams);
		error = api.getError();
	}

	/**
	 * Pobiera wpis
	 * @param context Kontekst aplikacji
	 * @param entry_id ID wpisu
	 * @return Obiekt wpisu
	 */
	public static Entry getEntry(Context context, Integer entry_id) {
		// null is returned on any failure.
		Entry entry = null;
		Api api = new Api(context);
		api.setClear(false);
		api.doRequest("entries/" + entry_id, null, null);

		error = api.getError();
		if (api.isCorrect()) {
			Map<?, ?> m = (Map<?, ?>) api.getResult();

			ArrayList<Mycomment> c = new ArrayList<Mycomment>();
			// The response object must carry a "comments" array. Without it, result is null and
			// the loop throws NullPointerException.
			JSONArray result = (JSONArray) m.get("comments");

			for (Object r : result)
				c.add(new Mycomment((Map<?, ?>) r));

			entry = new Entry(m, c);
			return entry;
		} else {
			return entry;
		}

	}

	/**
	 * Wyszukuje wpisy
	 * @param context Kontekst aplikacji
	 * @param q Szukana fraza
	 * @return Lista wpisów
	 */
	public static ArrayList<Entry> searchEntries(Context context, String q) {
		ArrayList<Entry> entries = new ArrayList<Entry>();
		Api api = new Api(context);
		HashMap<String, String> apiParams = new HashMap<String, String>();
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("q", q));
		// An empty apiParams map is passed, not null, and the phrase goes in the POST field "q".
		api.doRequest("search/entries", apiParams, postParams);
		error = api.getError();

		if (api.isCorrect()) {
			JSONArray result = (JSONArray) api.getArray();
			for (Object r : result) {
				entries.add(new Entry((Map<?, ?>) r));
			}
			return entries;
		} else {
			return entries;
		}
	}
	
	/**
	 * Głosowania na wpis
	 * @param context Kontekst aplikacji
	 * @param type Rodzaj głosowania
	 * @param entry_id ID wpisu
	 * @param comment_id ID komentarza
	 * @return Wartość głosu z API jeżeli sie powiodło, inaczej 0
	 */
	public static int vote(Context context, String type, Integer entry_id, Integer comment_id) {
		Api api = new Api(context);
		// comment_id is unboxed, so null throws NullPointerException. A value of 0 or less votes
		// on the entry itself. For example, entry 10 with comment 0 gives
		// "entries/vote/<type>/10", and comment 7 gives "entries/vote/<type>/10/7".
		api.doRequest("entries/vote/" + type + "/" + entry_id + ((comment_id > 0) ? "/" + comment_id :""), null, null);
		error = api.getError();
		// 0 is returned on failure. Use isCorrect() to tell that from a "vote" field of 0.
		return (api.isCorrect() ? Integer.valueOf(((Map<?,?>) api.getResult()).get("vote").toString()) : 0);
	}

	/**
	 * Anulowanie głosu
	 * @param context Kontekst aplikacji
	 * @param type Rodzaj anulowania
	 * @param entry_id ID wpisu
	 * @param comment_id ID komentarza
	 * @return Wartość głosu z API jeżeli sie powiodło, inaczej 0
	 */
	public static int unvote(Context context, String type, Integer entry_id, Integer comment_id) {
		Api api = new Api(context);
		// This follows the same path rule as vote: a comment_id above 0 adds "/<comment_id>", and
		// null throws on unboxing.
		api.doRequest("entries/unvote/" + type + "/" + entry_id + ((comment_id > 0) ? "/" + comment_id :""), null, null);
		error = api.getError();
		return (api.isCorrect() ? Integer.valueOf(((Map<?,?>) api.getResult()).get("vote").toString()) : 0);
	}

	/**
	 * Pobiera listę komentarzy użytkownika
	 * @param context Kontekst aplikacji
	 * @param login Login użytkownika
	 * @param page Wybrana strona
	 * @return Lista komentarzy
	 */
	public static ArrayList<Mycomment> getUserComments(Context context, String login, Integer page) {
		ArrayList<Mycomment> comments = new ArrayList<Mycomment>();
		Api api = new Api(context);
        api.setClear(false);
		api.doRequest("profile/entriescomments/" + login + "/page/" + page, null, null);
		error = api.getError();
		if (api.isCorrect()) {
			// On success the list is rebuilt. Afterwards each comment's parent_id is set to its
			// own id, while status is left as received, unlike in Comments.getUserComments.
			comments = new ArrayList<Mycomment>(1);
			JSONArray result = (JSONArray) api.getArray();
			for (Object r : result) {
				comments.add(new Mycomment((Map<?, ?>) r));
			}
			// kazdy komentarz jest swoim wlasnym rodzicem
			for (Mycomment c : comments)
				c.parent_id = c.id;
			return comments;
		} else {
			return comments;
		}
	}
    
	/**
	 * Dodaje/Usuwa wpis ze schowka
	 * @param context Kontekst aplikacji
	 * @param entry_id ID wpisu
	 * @return Czy operacja się powiodła
	 */
	public static Boolean toggleFavorite(Context context, int entry_id) {
		Api api = new Api(context);
		api.doRequest("entries/favorite/" + entry_id, null, null);
		error = api.getError();
		// Always returns a non-null Boolean. It reports only success, not whether the entry ended
		// up in or out of favourites.
		return api.isCorrect() ? Boolean.valueOf(true) : Boolean.valueOf(false);
	}
}
