/*
 * Handles GCM callbacks: registration and unregistration are passed to GcmServerUtilities, and
 * errors are logged. Each incoming message is shown as a status-bar notification. The message's
 * "notification" extra is parsed as JSON into a Notification, and Helpers turns it into the
 * activity intent that opens when the user taps. Sound comes from the "ringtone" preference, and
 * vibration is added when the phone's ringer settings call for it.
 */
package pl.taldedor.droid;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Map;

import org.json.simple.parser.JSONParser;

import pl.taldedor.droid.data.Notification;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * The system creates the service through this constructor, so it always uses the shared sender
	 * id.
	 */
	public GCMIntentService() {
		super(GcmServerUtilities.SENDER_ID);
	}

	public GCMIntentService(String senderId) {
		super(senderId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Tries the app server up to five times and marks the device as registered only when a try
		// succeeds.
		GcmServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Logger.push("ERROR", errorId);
	}

	/**
	 * Method called on receiving a new message.
	 * 
	 * @param intent
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {

		String text = intent.getExtras().getString("text");
		String url = intent.getExtras().getString("url");
		String notification;
		JSONParser jsonParser = new JSONParser();
		try {

			// A missing extra, malformed JSON, or JSON that is not an object throws here, and the
			// message is then dropped without a notification.
			notification = intent.getExtras().getString("notification");
			Object notificationParsed = jsonParser.parse(notification);
			generateNotification(context, text, url, new Notification(
					(Map) notificationParsed));

		} catch (Exception e) {

		}
	}

	/**
	 * Called when the device has been unregistered from GCM.
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {

		GcmServerUtilities.unregister(context, registrationId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String text,
			String url, Notification notification) {

		int icon = R.drawable.notification_icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Uses the "gcm" channel id, which must match the channel created just before notify.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "gcm")
				.setSmallIcon(icon).setTicker(text).setWhen(when);

		String title = context.getString(R.string.app_name);

		Intent notificationIntent = Helpers.getIntentFromActivity(context,
				notification);

		// A data URI that differs on each call keeps this intent from matching an earlier
		// PendingIntent with request code 0. Without it, an older notification's intent could be
		// reused.
		notificationIntent.setData(Uri.parse("custom://"
				+ System.currentTimeMillis()));
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		android.app.Notification pushNotification = builder.setContentTitle(title)
				.setContentText(text).setContentIntent(intent).build();
		pushNotification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

		String ringtoneUri = context.getApplicationContext()
				.getSharedPreferences("taldedorDroidPrefs",
						Context.MODE_PRIVATE).getString("ringtone",
								"");
		// An empty or unset preference falls back to the default notification sound; any other
		// value is used as the sound URI.
		if (ringtoneUri.equals("")) {
			pushNotification.defaults |= android.app.Notification.DEFAULT_SOUND;
		} else
			pushNotification.sound = Uri.parse(ringtoneUri);

		AudioManager audio = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audio.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION)) {
			pushNotification.defaults |= android.app.Notification.DEFAULT_VIBRATE;
		}
		// The channel that the Firebase handler shows its messages on, made here too.
		notificationManager.createNotificationChannel(new NotificationChannel("gcm",
				"Powiadomienie", NotificationManager.IMPORTANCE_HIGH));
		// The fixed id 0 means each new message replaces the notification already shown instead of
		// adding another.
		notificationManager.notify(0, pushNotification);

	}

}
