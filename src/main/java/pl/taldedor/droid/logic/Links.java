package pl.taldedor.droid.logic;

import android.content.Context;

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
import pl.taldedor.droid.data.Link;
import pl.taldedor.droid.data.Relatedlink;
import pl.taldedor.droid.data.Voter;

/**
 * Klasa operująca na linkach (pobieranie, wyszukiwanie, głosowanie).
 *
 */
public class Links extends Common {
	/**
	 * Zmienna błędu.
	 */
	protected static Error error;

	/**
	 * Metoda sprawdza poprawność ostatniego zapytania do API.
     * @return Jeżeli poprawne zwraca <code>true</code>, w przeciwnym wypadku <code>false</code>
     */
    public static boolean isCorrect() {
    	// This reads Links.error, which hides Common.error. The field is null before this class's
    	// first request, so this call then throws NullPointerException.
    	return (error.code == Error.ERROR_OK);
    }	
    
    /**
     * Zwraca obiekt {@link Error}, który jest typem błędu z API.
     * @return Musi zwrócić obiekt {@link Error}
     */
    public static Error getError() {
    	return error;
    }

    /**
     * Metoda pobiera z API Wykopu użytkowników, którzy wykopali wybrany link.
     * @param context Kontekst aplikacji
     * @param link_id ID linku
     * @return Lista użytkowników
     */
    public static ArrayList<Voter> getDiggers(Context context, int link_id) {
		// "digs" and "reports" are path segments passed to getVoters, giving for example
		// "link/digs/5".
		return getVoters(context, "digs", link_id);
	}
	
    /**
     * Metoda pobiera z API Wykopu użytkowników, którzy zakopali wybrany link.
     * @param context Kontekst aplikacji
     * @param link_id ID linku
     * @return Lista użytkowników
     */
    public static ArrayList<Voter> getBuries(Context context, int link_id) {
		return getVoters(context, "reports", link_id);
	}
	
    /**
     * Metoda pobiera listę linków.
     * @param context Kontekst aplikacji
     * @param section Sekcja
     * @param page Strona
     * @return Lista linków z danej sekcji
     */
    public static ArrayList<Link> getLinks(Context context, String section, int page) {
		return getLinksFromApi(context, section, page);
	}
	
	/**
	 * Metoda pobiera listę linków posortowaną według parametru sort.
     * @param context Kontekst aplikacji
     * @param section Sekcja
     * @param page Strona
	 * @param sort Sortowanie
     * @return Lista linków z danej sekcji
	 */
    public static ArrayList<Link> getLinks(Context context, String section, int page, String sort) {
    	return getLinksFromApi(context, section, page, sort);
	}
	
    /**
     * Metoda pobiera link z API Wykopu.
     * @param context Kontekst aplikacji
     * @param link_id ID linku
     * @return Jeżeli się powiodło zwraca obiekt {@link Link}. W przeciwnym wypadku (null)
     */
    public static Link getLink(Context context, int link_id) {
    	// The int id is converted to a string, and the String overload performs the request.
    	return getLink(context, "" + link_id);
	}
	
    /**
     * Metoda pobiera link z API Wykopu.
     * @param context Kontekst aplikacji
     * @param link_id ID linku
     * @return Jeżeli się powiodło zwraca obiekt {@link Link}. W przeciwnym wypadku zwraca wartość (null)
     */
    public static Link getLink(Context context, String link_id) {
    	// Stays null unless the request succeeds.
    	Link link = null;
    	Api api = new Api(context);

    	api.doRequest("link/" + link_id, null, null);            
        error = api.getError();
        if (api.isCorrect()) {
            link = new Link((Map<?,?>) api.getResult());
        }
        return link;
	}

    /**
     * Pobiera powiązane linki z wykopu
     * @param context Kontekst aplikacji
     * @param link_id ID linku, do którego pobiera się linki
     * @return Lista linków
     */
    public static ArrayList<Relatedlink> getRelated(Context context, Integer link_id) {
    	ArrayList<Relatedlink> relatedlinks = new ArrayList<Relatedlink>();
        Api api = new Api(context);
        // link_id.toString() throws NullPointerException for a null id.
        api.doRequest("link/related/" + link_id.toString(), null, null);
        error = api.getError();
        if (api.isCorrect()) {
	        JSONArray result = (JSONArray) api.getArray();
    	    Iterator<?> i = result.iterator();
    	    while (i.hasNext()) {
    	        Object r = i.next();
    	        relatedlinks.add(new Relatedlink((Map<?,?>) r));
    	    }
            return relatedlinks;
        } else {
        	return relatedlinks;    	
        }    	
    }

    /**
     * Głosuj na link
     * @param context Kontekst aplikacji
     * @param action Akcja do wykonania
     * @param link_id ID linku
     * @return Jeżeli się powiodła, zwróci wartość głosu z API, w przeciwnym wypadku -1
     */
	public static int vote(Context context, String action, int link_id) {
		Api api = new Api(context);
        api.doRequest("link/" + action + "/" + link_id, null, null);
        error = api.getError();
        // Failure returns -1 here, while Entries.vote and Related.vote return 0.
        return (api.isCorrect() ? Integer.valueOf(((Map<?,?>) api.getResult()).get("vote").toString()) : -1);
	}
	
	/**
	 * Pobiera listę linków
	 * @see #getLinks(Context, String, int)
	 * @param context Kontekst aplikacji
	 * @param url Sekcja linków
	 * @param page Strona
	 * @return Lista linków
	 */
	protected static ArrayList<Link> getLinksFromApi(Context context, String url, int page) {
		// An empty sort means no "sort" parameter is sent.
		return getLinksFromApi(context, url, page, "");
	}
	
	/**
	 * Pobiera listę linków
	 * @see #getLinks(Context, String, int, String)
	 * @param context Kontekst aplikacji
	 * @param url Sekcja linków
	 * @param page Strona
	 * @param sort Sortowanie (pusty napis, jeżeli bez sortowania)
	 * @return Lista linków
	 */
	protected static ArrayList<Link> getLinksFromApi(Context context, String url, int page, String sort) {
		ArrayList<Link> links = new ArrayList<Link>();
		Api api = new Api(context);
		
		HashMap<String, String> apiParams = new HashMap<String, String>();
		// page is always sent as a string parameter, so page 2 becomes "2". sort is added only
		// when non-empty, and a null sort throws NullPointerException on equals.
		apiParams.put("page", ""+page);
		if(!sort.equals("")) apiParams.put("sort", sort);
		
		// url is the section path used exactly as given, and no POST params are sent.
		api.doRequest(url, apiParams, null);
		error = api.getError();
		
		if (api.isCorrect()) {
		 	    JSONArray result = (JSONArray) api.getArray();
		 	    Iterator<?> i = result.iterator();
		 	    while (i.hasNext()) {
		 	        Object r = i.next();
		 	        links.add(new Link((Map<?,?>) r));
		 	    }    
				return links;
		} else {
				return links;    	
		}
	}

	/**
	 * Zwraca listę linków, które pasują do zapytania q.
	 * @param context Kontekst aplikacji
	 * @param q Zapytanie
	 * @return Lista wyników {@link Link}
	 */
	public static ArrayList<Link> searchLinks(Context context, String q) {
		ArrayList<Link> links = new ArrayList<Link>();
		Api api = new Api(context);

		HashMap<String, String> apiParams = new HashMap<String, String>();
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("q", q));
				
		// apiParams is empty and the phrase goes in the POST field "q". The list is empty on
		// failure, never null.
		api.doRequest("search", apiParams, postParams);
		error = api.getError();
		
		if (api.isCorrect()) {
			    JSONArray result = (JSONArray) api.getArray();
			    Iterator<?> i = result.iterator();
			    while (i.hasNext()) {
			        Object r = i.next();
			        links.add(new Link((Map<?,?>) r));
			    }    
			    return links;
			} else {
			    return links;    	
		}
		
	}    

	/**
	 * Pobiera użytkowników, którzy wykopali lub zakopali link
	 * @param context Kontekst aplikacji
	 * @param action Akcja (digs lub reports)
	 * @param link_id ID linku
	 * @return Lista obiektów typu {@link Voter}
	 */
	protected static ArrayList<Voter> getVoters(Context context, String action, int link_id) {
		ArrayList<Voter> voters = new ArrayList<Voter>();
		String url = "link/"+action+"/"+link_id;
		Api api = new Api(context);
		
		HashMap<String, String> apiParams = new HashMap<String, String>();
		
		api.doRequest(url, apiParams, null);
		error = api.getError();
		
		if (api.isCorrect()) {
			// This only sets a capacity hint. On failure the first empty list is returned, so the
			// result is never null.
			voters = new ArrayList<Voter>(1);
		 	    JSONArray result = (JSONArray) api.getArray();
		 	    Iterator<?> i = result.iterator();
		 	    while (i.hasNext()) {
		 	        Object r = i.next();
		 	        voters.add(new Voter((Map<?,?>) r));
		 	    }
				return voters;
		} else {
				return voters;    	
		}
	}

}
