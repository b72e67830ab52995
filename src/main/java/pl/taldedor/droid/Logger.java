/*
 * Sends tagged messages to Android's Log by section: ERROR goes to Log.e while errorLogEnable is
 * on, and each other listed section goes to Log.i only when both logEnable and that section's
 * switch are on.
 */
package pl.taldedor.droid;

import android.util.Log;

public class Logger {
	public static final String PREFIX = "Taldedor ";
	public static final String LOG_IMAGES = "IMAGES";
	public static final String LOG_API = "API";
	public static final String LOG_CACHE = "CACHE";
	public static final String LOG_ERROR = "ERROR";
	public static final String LOG_CONNECTION = "CONNECTION";
	private static boolean logEnable = false;
	private static boolean apiLogEnable = true;
	private static boolean cacheLogEnable = false;
	private static boolean connectionLogEnable = true;
	private static boolean imagesLogEnable = false;
	private static boolean errorLogEnable = true;

	// logi bledow nawet dla wersji produkcyjnej

	public static void push(String section, String key) {
		push(section, key, "");
	}

	/**
	 * The int is turned into text, e.g. 404 becomes "404".
	 */
	public static void push(String section, String key, int message) {
		push(section, key, message + "");
	}

	/**
	 * The tag is PREFIX plus section, e.g. "Taldedor ERROR", and an empty message logs only the
	 * key. section and message must not be null, since equals is called on them.
	 */
	public static void push(String section, String key, String message) {
		boolean show = false;

		if (logEnable) {
			if (imagesLogEnable && section.equals(LOG_IMAGES)) {
				show = true;
			}

			if (apiLogEnable && section.equals(LOG_API)) {
				show = true;
			}

			if (cacheLogEnable && section.equals(LOG_CACHE)) {
				show = true;
			}

			if (connectionLogEnable && section.equals(LOG_CONNECTION)) {
				show = true;
			}
		}

		if (show) {
			Log.i(PREFIX + section, key);
			if (!message.equals("")) {
				Log.i(PREFIX + section, message);
			}
		}

		if (errorLogEnable && section.equals(LOG_ERROR)) {
			Log.e(PREFIX + section, key);
			if (!message.equals("")) {
				Log.e(PREFIX + section, message);
			}
		}
	}

}
