/*
 * Calls the private-message endpoints: the list of conversations, one conversation with a user,
 * sending a message with an embed given as a URL or as a local file, and deleting a conversation.
 * Each call makes a fresh Api, runs one request and stores its error in the shared static field.
 * isCorrect and getError therefore report the last call made through this class from any thread.
 * error stays null until the first call, so isCorrect needs a call made first.
 */
package pl.taldedor.droid.logic;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pl.taldedor.droid.api.Api;
import pl.taldedor.droid.api.Error;
import pl.taldedor.droid.data.Pmconversation;
import pl.taldedor.droid.data.Pmmessage;

/**
 * Wiadomości prywatne: lista rozmów, rozmowa z użytkownikiem, wysyłanie, usuwanie rozmowy.
 *
 */
public class Pm extends Common {
	protected static Error error;

	public static boolean isCorrect() {
		return (error.code == Error.ERROR_OK);
	}

	public static Error getError() {
		return error;
	}

	public static ArrayList<Pmconversation> getConversations(Context context) {
		ArrayList<Pmconversation> conversations = new ArrayList<Pmconversation>();
		Api api = new Api(context);
		api.doRequest("pm/conversationslist", null, null);
		error = api.getError();
		// On failure an empty list is returned, so a caller can tell a failed request from an
		// empty inbox only through isCorrect.
		if (api.isCorrect()) {
			for (Object r : api.getArray()) {
				conversations.add(new Pmconversation((Map<?, ?>) r));
			}
		}
		return conversations;
	}

	public static ArrayList<Pmmessage> getConversation(Context context, String receiver) {
		ArrayList<Pmmessage> messages = new ArrayList<Pmmessage>();
		Api api = new Api(context);
		api.setClear(false);
		api.doRequest("pm/conversation/" + receiver, null, null);
		error = api.getError();
		if (api.isCorrect()) {
			for (Object r : api.getArray()) {
				messages.add(new Pmmessage((Map<?, ?>) r));
			}
		}
		return messages;
	}

	public static void add(Context context, String receiver, String body) {
		// An empty embed URL means no embed, so only the body is posted.
		add(context, receiver, body, "");
	}

	public static void add(Context context, String receiver, String body, String embedUrl) {
		Api api = new Api(context);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("body", body));
		if (!embedUrl.equals(""))
			postParams.add(new BasicNameValuePair("embed", embedUrl));
		api.doRequest("pm/sendmessage/" + receiver, null, postParams);
		error = api.getError();
	}

	/**
	 * Here the embed is a file sent as an attachment. The body goes in a map rather than as
	 * name-value pairs, which is the form Api takes for requests with attachments.
	 */
	public static void add(Context context, String receiver, String body, Uri embed) {
		Api api = new Api(context);
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("body", body);
		HashMap<String, Uri> attachments = new HashMap<String, Uri>();
		attachments.put("embed", embed);
		api.doRequest("pm/sendmessage/" + receiver, null, postParams, attachments);
		error = api.getError();
	}

	public static void remove(Context context, String receiver) {
		Api api = new Api(context);
		api.doRequest("pm/deleteconversation/" + receiver, null, null);
		error = api.getError();
	}
}
