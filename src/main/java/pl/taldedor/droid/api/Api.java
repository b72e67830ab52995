/*
 * Calls the v1 API synchronously and keeps the outcome in the instance: result holds the reply's
 * "data" value and error the last outcome. Form posts are URL-encoded and multipart posts are
 * assembled in memory, and both are handed to request. request builds the URL from the clear flag,
 * the shared session key (left out for logins) and the query parameters, sends the body if there
 * is one, reads the reply for both success and error statuses, and passes the text to read. Each
 * call sets error anew, so callers check getError or isCorrect after every call.
 */
package pl.taldedor.droid.api;

import android.content.Context;
import android.net.Uri;
import android.os.StrictMode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import di.NetworkModuleKt;
import pl.taldedor.droid.Logger;

/**
 * Klient API v1: zapytanie GET (bez pól POST), POST formularza lub POST multipart z załącznikami.
 * Wynik zapytania jest synchroniczny, czytany przez getResult / getArray i getError.
 */
public class Api {

	/**
	 * Klucz sesji użytkownika, dołączany do każdego zapytania (pusty, gdy nikt nie jest zalogowany).
	 */
	protected static String userKey = "";

	protected Context context;
	/**
	 * The default true sends "?clear=1" on every request until setClear changes it.
	 */
	protected boolean clear = true;
	/**
	 * Cleared at the start of each request and set only when the reply holds "data".
	 */
	protected Object result;
	protected Error error = new Error();

	public Api(Context context) {
		this.context = context;
	}

	/**
	 * Static, so every instance uses the new key from then on.
	 */
	public static void setUserKey(String key) {
		userKey = key;
	}

	/**
	 * Czy treści mają przyjść jako czysty tekst (bez HTML).
	 */
	public void setClear(boolean clear) {
		this.clear = clear;
	}

	public void doRequest(String path, HashMap<String, String> apiParams, List<NameValuePair> post) {
		doRequest(path, apiParams, post, false);
	}

	/**
	 * @param login zapytanie logowania: wysyłane bez klucza sesji
	 */
	public void doRequest(String path, HashMap<String, String> apiParams, List<NameValuePair> post, boolean login) {
		// A null post list means no body, so request sends a plain GET.
		StringBuilder body = null;
		if (post != null) {
			body = new StringBuilder();
			for (NameValuePair p : post) {
				// Pairs are joined with '&' after encoding, e.g. (a, "1") and (b, "x y") give
				// "a=1&b=x+y".
				if (body.length() > 0) body.append('&');
				body.append(encode(p.getName())).append('=').append(encode(p.getValue()));
			}
		}
		// The encoded text is all ASCII, so the default charset of getBytes leaves it unchanged.
		request(path, apiParams, body == null ? null : body.toString().getBytes(), "application/x-www-form-urlencoded", login);
	}

	public void doRequest(String path, HashMap<String, String> apiParams, HashMap<String, String> post, HashMap<String, Uri> attachments) {
		// The boundary is "----v1" followed by the current millisecond count; it must not occur
		// inside any part.
		String boundary = "----v1" + System.currentTimeMillis();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Text fields come first, each as a form-data part ending in CRLF; their names and
			// values are written as they are, without escaping.
			for (Map.Entry<String, String> p : post.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
						+ p.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, Uri> a : attachments.entrySet()) {
				Uri uri = a.getValue();
				// Files follow, named by the Uri's last path segment and sent as
				// application/octet-stream.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + a.getKey() + "\"; filename=\""
						+ uri.getLastPathSegment() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// A Uri without a scheme is read as a file path; any other, such as a content:
				// Uri, goes through the ContentResolver.
				InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
						: context.getContentResolver().openInputStream(uri);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary ends with "--".
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// A read failure ends the call here without sending anything; the message falls back
			// to the default unknown-error text when the exception has none.
			error = new Error(Error.ERROR_UNKNOWN, e.getMessage() == null ? Error.errorsMessages[Error.ERROR_UNKNOWN] : e.getMessage());
			return;
		}
		// Multipart requests always go with the session key, since login is false.
		request(path, apiParams, out.toByteArray(), "multipart/form-data; boundary=" + boundary, false);
	}

	protected void request(String path, HashMap<String, String> apiParams, byte[] body, String contentType, boolean login) {
		result = null;
		// The URL is base + "v1/" + path + "?clear=" + 0 or 1, then "&userkey=" unless logging in
		// or no key is set, then each encoded parameter; e.g. path "links" with clear on and no
		// key gives base + "v1/links?clear=1".
		StringBuilder url = new StringBuilder(NetworkModuleKt.getApiBaseUrl()).append("v1/").append(path);
		url.append("?clear=").append(clear ? 1 : 0);
		if (!login && userKey.length() > 0) url.append("&userkey=").append(encode(userKey));
		if (apiParams != null) {
			for (Map.Entry<String, String> p : apiParams.entrySet()) {
				url.append('&').append(encode(p.getKey())).append('=').append(encode(p.getValue()));
			}
		}
		Logger.push(Logger.LOG_API, url.toString());
		// Callers may ask from the main thread (the widget does), as this API was written to allow.
		StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(policy).permitNetwork().build());
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			// Waits up to 15 seconds to connect and 30 seconds for each read.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Only a body turns on output, which makes HttpURLConnection send a POST; without one
			// the request is a GET.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// A status of 400 or more reads the error stream, so the API's JSON error still
			// reaches read; that stream may be null, and then nothing is read.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			try {
				if (in != null) copy(in, text);
			} finally {
				if (in != null) in.close();
				connection.disconnect();
			}
			// The reply is decoded as UTF-8 before parsing.
			read(text.toString("UTF-8"));
		} catch (UnknownHostException | ConnectException e) {
			Logger.push(Logger.LOG_CONNECTION, url.toString(), e.toString());
			error = new Error(Error.ERROR_UNKNOWN_HOST);
		} catch (IOException e) {
			Logger.push(Logger.LOG_CONNECTION, url.toString(), e.toString());
			error = new Error(Error.ERROR_PROTOCOL);
		} catch (RuntimeException e) {
			Logger.push(Logger.LOG_ERROR, url.toString(), e.toString());
			error = new Error(Error.ERROR_UNKNOWN);
		} finally {
			// Restores the caller's thread policy however the request ended.
			StrictMode.setThreadPolicy(policy);
		}
	}

	/**
	 * Odpowiedź to obiekt JSON: wynik pod kluczem "data" (obiekt lub tablica), albo błąd API pod
	 * kluczem "error" z jego komunikatem.
	 */
	protected void read(String text) {
		Object parsed;
		try {
			parsed = new JSONParser().parse(text);
		} catch (ParseException e) {
			error = new Error(Error.ERROR_INVALID_JSON);
			return;
		}
		// An "error" object wins even when "data" is present too; its "message" becomes the error
		// text, e.g. {"error":{"message":"x"}} gives "x", or the default API error text when it is
		// missing.
		if (parsed instanceof JSONObject && ((JSONObject) parsed).get("error") instanceof Map) {
			Object message = ((Map<?, ?>) ((JSONObject) parsed).get("error")).get("message");
			error = new Error(Error.ERROR_API_ERROR, message == null ? Error.errorsMessages[Error.ERROR_API_ERROR] : message.toString());
		} else if (parsed instanceof JSONObject && ((JSONObject) parsed).containsKey("data")) {
			// "data" may hold any JSON value, including null, which leaves result null with a
			// fresh error.
			result = ((JSONObject) parsed).get("data");
			error = new Error();
		} else {
			// Valid JSON of any other shape, such as a bare array or an object with neither key,
			// counts as invalid.
			error = new Error(Error.ERROR_INVALID_JSON);
		}
	}

	public Error getError() {
		return error;
	}

	public boolean isCorrect() {
		// True only when the last call left the ERROR_OK code.
		return error.code == Error.ERROR_OK;
	}

	public Object getResult() {
		return result;
	}

	/**
	 * Wynik jako tablica; odpowiedź-obiekt daje pustą tablicę.
	 */
	public JSONArray getArray() {
		// Any non-array result, including null after a failure, gives a new empty array, so
		// callers can iterate without a null check.
		return result instanceof JSONArray ? (JSONArray) result : new JSONArray();
	}

	private static String encode(String value) {
		try {
			// A null value encodes as empty, e.g. a name a with value null gives "a="; spaces
			// become "+".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always available in Java, so this branch does not run in practice.
			throw new IllegalStateException(e);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// Copies in 8 KB chunks until read returns no more bytes, then closes the input.
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		in.close();
	}
}
