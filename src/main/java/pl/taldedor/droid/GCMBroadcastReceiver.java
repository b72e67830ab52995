package pl.taldedor.droid;

import android.content.Context;

/**
 * Receives GCM messages and delivers them to {@link GCMIntentService}.
 */
public class GCMBroadcastReceiver extends
		com.google.android.gcm.GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// Must equal the fully qualified name of GCMIntentService, or messages are not delivered
		// to it.
		return "pl.taldedor.droid.GCMIntentService";
	}
}
