package pl.taldedor.droid.logic;

import android.content.Context;
import android.net.Uri;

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
import pl.taldedor.droid.data.Comment;
import pl.taldedor.droid.data.CommentVote;

/**
 * Klasa umozliwia wykonywać operacje na komentarzach do linku.
 *
 */
public class Comments extends Common {
	/**
	 * Zmienna błędu z api
	 */
	protected static Error error;    

    /**
     * Sprawdza czy operacja na komentarzu się powiodła
     * @return Czy operacja się powiodła
     */
    public static boolean isCorrect() {
    	// This reads Comments.error, which hides Common.error, so each logic class keeps its own
    	// last error. Before any request from this class the field is null, and this call then
    	// throws NullPointerException.
    	return (error.code == Error.ERROR_OK);
    }	
    
    /**
     * Pobiera błąd ostatniej operacji
     * @return Obiekt błędu
     */
    public static Error getError() {
    	// Because the field is static, this returns whatever the most recent call in this class
    	// stored, from any caller. It is null until the first request.
    	return error;
    }
    
    /**
     * Pobiera komentarze do linku
     * @param context Kontekst aplikacji
     * @param link_id ID linku
     * @return Lista komentarzy
     */
    public static ArrayList<Comment> getComments(Context context, String link_id) {
    	// On failure this empty list is returned, so callers never get null. Use isCorrect() to
    	// tell a failed request from a link with no comments.
    	ArrayList<Comment> comments = new ArrayList<Comment>();
        Api api = new Api(context);
        api.setClear(false);
        api.doRequest("link/comments/" + link_id, null, null);            
        error = api.getError();
        if (api.isCorrect()) {
        	// Replacing the list on success only sets an initial capacity. The list still grows as
        	// comments are added.
        	comments = new ArrayList<Comment>(1);
            JSONArray result = (JSONArray) api.getArray();
    	    Iterator<?> i = result.iterator();
    	    while (i.hasNext()) {
    	        Object r = i.next();
    	        // Each array element must be a JSON object, or the cast throws ClassCastException.
    	        comments.add(new Comment((Map<?,?>) r));
    	    }            	    
    		return comments;
        } else {
        	return comments;    	
        }    	
    }

    /**
     * Pobiera komentarze użytkownika
     * @param context Kontekst aplikacji
     * @param login Login użytkownika
     * @param page Strona
     * @return Lista komentarzy
     */
    public static ArrayList<Comment> getUserComments(Context context, String login, Integer page) {
        ArrayList<Comment> comments = new ArrayList<Comment>();
        Api api = new Api(context);
        api.setClear(false);
        api.doRequest("profile/comments/" + login + "/page/" + page, null, null);
        error = api.getError();
        if (api.isCorrect()) {
        	comments = new ArrayList<Comment>(1);
            JSONArray result = (JSONArray) api.getArray();
    	    Iterator<?> i = result.iterator();
    	    while (i.hasNext()) {
    	        Object r = i.next();
    	        comments.add(new Comment((Map<?,?>) r));
    	    }
        	// kazdy komentarz jest swoim wlasnym rodzicem
	        for (Comment c : comments) {
	        	// status is also reset to an empty string for every comment in this listing.
	        	// Entries.getUserComments rewrites only parent_id.
	        	c.parent_id = c.id;
	        	c.status = "";
	        }
    		return comments;
        } else {
        	return comments;    	
        }    	

    }
    
    /**
     * Dodaje komentarz do linku
     * @param context Kontekst aplikacji
     * @param link_id ID linku
     * @param body Treść komentarza
     * @param parent_id ID komentowanego komentarza
     * @return ID dodanego komentarza
     */
    public static int add(Context context, Integer link_id, String body, Integer parent_id) {
    	// The result stays 0 on any failure, so 0 means "not added". The id is parsed from the
    	// string form of "id", so a numeric or string value both work. A non-integer value throws
    	// NumberFormatException.
    	int comment_id = 0;
    	Api api = new Api(context);
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("body", body));
        // The path is "comments/add/<link_id>" for a top-level comment. A reply to comment 34 on
        // link 12 gives "comments/add/12/34". A null link_id throws NullPointerException.
        api.doRequest("comments/add/" + link_id.toString()+(parent_id == null ? "" : "/"+parent_id.toString()), null, postParams);
        error = api.getError();
    	if (api.isCorrect()) {
            Map<?,?> res = (Map<?,?>) api.getResult();
            comment_id = Integer.valueOf(res.get("id").toString());
    	}        
    	return comment_id;
    }
    
    /**
     * Dodaje komentarz do linku
     * @param context Kontekst aplikacji
     * @param link_id ID linku
     * @param body Treść komentarza
     * @param parent_id ID komentowanego komentarza
     * @param embedUrl Url do osadzonego obrazka
     * @return ID dodanego komentarza
     */
    public static int add(Context context, Integer link_id, String body, Integer parent_id, String embedUrl) {
    	int comment_id = 0;
    	Api api = new Api(context);
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("body", body));
        // embed is sent even when embedUrl is empty, unlike Entries.add, which leaves out empty
        // fields.
        postParams.add(new BasicNameValuePair("embed", embedUrl));
        api.doRequest("comments/add/" + link_id.toString()+(parent_id == null ? "" : "/"+parent_id.toString()), null, postParams);
        error = api.getError();
    	if (api.isCorrect()) {
            Map<?,?> res = (Map<?,?>) api.getResult();
            comment_id = Integer.valueOf(res.get("id").toString());
    	}        
    	return comment_id;
    }

    /**
     * Dodaje komentarz z obrazkiem
     * @param context Kontekst aplikacji
     * @param link_id ID linku
     * @param body Treść komentarza
     * @param parent_id ID komentowanego komentarza
     * @param embed Zmienna obrazka
     * @return ID dodanego komentarza
     */
    public static int add(Context context, Integer link_id, String body, Integer parent_id, Uri embed) {
    	int comment_id = 0;
    	Api api = new Api(context);
    	HashMap<String, String> postParams = new HashMap<String, String>();
    	postParams.put("body", body);
    	HashMap<String, Uri> attachments = new HashMap<String, Uri>();
    	// The Uri goes in a separate attachments map under "embed", and body stays a plain field.
    	// Both are passed to the four-argument doRequest.
    	attachments.put("embed", embed);
        api.doRequest("comments/add/" + link_id.toString()+(parent_id == null ? "" : "/"+parent_id.toString()), null, postParams, attachments);
        error = api.getError();
    	if (api.isCorrect()) {
            Map<?,?> res = (Map<?,?>) api.getResult();
            comment_id = Integer.valueOf(res.get("id").toString());
    	}
    	return comment_id;
    }
    
    /**
     * Głosuje na komentarz
     * @param context Kontekst aplikacji
     * @param link_id ID linku
     * @param comment_id ID komentarza
     * @param vote Rodzaj głosu
     * @return Operacja na głosie
     */
    public static CommentVote vote(Context context, Integer link_id, Integer comment_id, String vote) {
    	// On failure the caller gets CommentVote(0), not null. Check isCorrect() to tell it from a
    	// real result.
    	CommentVote result = new CommentVote(0);
    	Api api = new Api(context);
        // vote is placed in the path as given, which yields
        // "comments/<vote>/<link_id>/<comment_id>".
        api.doRequest("comments/" + vote + "/" + link_id + "/" + comment_id, null, null);
        error = api.getError();
    	if (api.isCorrect()) {
    		result = new CommentVote((Map<?, ?>) api.getResult());
    	}    	
        return result;
    }
     
    /**
     * Edytuje komentarz
     * @param context Kontekst aplikacji
     * @param comment_id ID komentarza
     * @param body Treść komentarza
     */
    public static void edit(Context context, int comment_id, String body) {
    	Api api = new Api(context);
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("body", body));
        // Nothing is returned, so the outcome is available only through getError() or isCorrect().
        api.doRequest("comments/edit/" + comment_id, null, postParams);
        error = api.getError();
    }

    /**
     * Dodaje/Usuwa komentarz ze schowka
     * @param context Kontekst aplikacji
     * @param comment_id ID komentarza
     * @return Czy operacja się powiodła
     */
    public static Boolean toggleFavorite(Context context, int comment_id) {
    	Api api = new Api(context);
        api.doRequest("comments/favorite/" + comment_id, null, null);
        error = api.getError();
        // Always returns a non-null Boolean. The result body of the response is not read.
        return api.isCorrect() ? Boolean.valueOf(true) : Boolean.valueOf(false);
}
}
