package pl.taldedor.droid;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import pl.taldedor.droid.logic.Gcm;

public final class GcmServerUtilities {

	/**
	 * Google project number.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final int MAX_ATTEMPTS = 5;

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String MESSAGE_ACTION_HANDLER = "pl.taldedor.droid.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Registers this account on the server.
	 */
	public static void register(final Context context, final String regId) {

		// Up to five attempts in a row with no delay, stopping at the first success. If all fail,
		// the registered-on-server flag stays unchanged.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			if (Gcm.register(context, regId)) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				break;
			}
		}

	}

	/**
	 * Unregisters this account from GCM server.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration id.
	 */
	public static void unregister(final Context context, final String regId) {
		// A single attempt. The flag is cleared only when the server call reports success.
		if (Gcm.unregister(context, regId)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

}
