/*
 * Observes, stops observing, blocks or unblocks a tag by posting an empty form to
 * tag/<action>/<tag>. Each call returns whether the request succeeded and leaves its error in the
 * static field that isCorrect and getError read.
 */
package pl.taldedor.droid.logic;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

import pl.taldedor.droid.api.Api;
import pl.taldedor.droid.api.Error;

/**
 * Obserwowanie i blokowanie tagów.
 *
 */
public class Tag extends Common {
	protected static Error error;

	public static boolean isCorrect() {
		return (error.code == Error.ERROR_OK);
	}

	public static Error getError() {
		return error;
	}

	public static boolean observe(Context context, String tag) {
		return action(context, "observe", tag);
	}

	public static boolean unobserve(Context context, String tag) {
		return action(context, "unobserve", tag);
	}

	public static boolean block(Context context, String tag) {
		return action(context, "block", tag);
	}

	public static boolean unblock(Context context, String tag) {
		return action(context, "unblock", tag);
	}

	/**
	 * For example, block with the tag android requests tag/block/android.
	 */
	protected static boolean action(Context context, String action, String tag) {
		Api api = new Api(context);
		api.doRequest("tag/" + action + "/" + tag, null, new ArrayList<NameValuePair>());
		error = api.getError();
		return api.isCorrect();
	}
}
