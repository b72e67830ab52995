/*
 * Handles incoming push messages. Each message's "notification" entry is parsed from JSON into a
 * Notification. Unless the user has turned notifications off in the default shared preferences, it
 * is then posted as a system notification that opens DeeplinkingActivity at the notification's
 * url. The LED and the author's avatar are added when available. Private-message notifications
 * also send an app broadcast naming the author. The preference keys are the ones
 * SettingsManager.loadSettings reads.
 */
package pl.taldedor.droid.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.gcm.GcmListenerService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.DeeplinkingActivity;
import pl.taldedor.droid.data.wykopapiv2.Notification;

public class GCMListenerService extends GcmListenerService {

  @Override
  public void onMessageReceived(String from, Bundle data) {
    // Messages without a "notification" key are ignored, and any parse or display failure is only
    // logged, so one bad message does not affect later ones.
    if (data != null && !data.isEmpty() && data.containsKey("notification")) {
      try {
        ObjectMapper mapper = new ObjectMapper();
        String ser = data.getString("notification");
        Notification notification = mapper.readValue(ser, Notification.class);
        if (notification != null) showNotification(notification);
      } catch (Exception e) {
        Log.e("E", e.toString(), e);
      }
    }
  }

  private void showNotification(Notification notification) {
    int id = 0;
    if (isNotificationsEnabled(getApplicationContext())) {
      Intent intent = new Intent(this, DeeplinkingActivity.class);
      intent.setData(Uri.parse(notification.url));
      // With CLEAR_TOP, an already running DeeplinkingActivity is brought forward and the
      // activities above it are closed.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // ONE_SHOT lets this pending intent fire only once; IMMUTABLE keeps the receiving side from
      // filling in or changing the intent.
      PendingIntent pendingIntent = PendingIntent.getActivity(this,
          0,
          intent,
          PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
      Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "gcm");
      notificationBuilder
          .setSmallIcon(R.drawable.notification_icon)
          .setContentTitle(notification.author != null ? notification.author.login : null)
          .setContentText(notification.body)
          .setStyle(new NotificationCompat.BigTextStyle()
            .bigText(notification.body))
          .setAutoCancel(true)
          .setSound(defaultSoundUri)
          .setContentIntent(pendingIntent);
      if (isLedEnabled(getApplicationContext())) {
        // Blinks 550 ms on and 1450 ms off, only when the LED preference is switched on.
        notificationBuilder.setLights(Color.rgb(0x43, 0x83, 0xAF), 550, 1450);
      }
      if (notification.author != null && !TextUtils.isEmpty(notification.author.avatarUrl)) {
        // The avatar is fetched on this thread before posting; a failed download gives null,
        // leaving the notification without a large icon.
        notificationBuilder.setLargeIcon(downloadBitmap(notification.author.avatarUrl));
      }
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      try {
        id = Integer.parseInt(notification.getItemId());
      } catch (Exception e) {
        // Falls back to id 0 when the notification id is not a number.
      }
      // The channel that the Firebase handler shows its messages on, made here too.
      notificationManager.createNotificationChannel(new NotificationChannel("gcm", "Powiadomienie", NotificationManager.IMPORTANCE_HIGH));
      // Notifications posted with the same id replace each other, so items whose id is not a
      // number overwrite one another under id 0.
      notificationManager.notify(id, notificationBuilder.build());
    }
    // Runs even when notifications are turned off, so receivers of the pm_message action still
    // learn of new private messages.
    if (notification.type.equals("pm")) sendPmBroadcast(notification.author.login);
  }

  /**
   * Returns null when the connection or read throws IOException, or when BitmapFactory cannot
   * decode the data; the connection is disconnected in every case.
   */
  public Bitmap downloadBitmap(String url) {
    Bitmap bitmap = null;
    HttpURLConnection connection = null;
    try {
      URL urlConnection = new URL(url);
      connection = (HttpURLConnection) urlConnection.openConnection();
      connection.setDoInput(true);
      connection.connect();
      try (InputStream input = connection.getInputStream()) {
        bitmap = BitmapFactory.decodeStream(input);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (connection != null) connection.disconnect();
    }
    return bitmap;
  }

  /**
   * An implicit broadcast carrying the sender's login in the "pm_author" extra.
   */
  public void sendPmBroadcast(String author) {
    Intent intent = new Intent();
    intent.setAction("pl.taldedor.droid.pm_message");
    intent.putExtra("pm_author", author);
    sendBroadcast(intent);
  }

  /**
   * Notifications are on by default: only a true "turnoff_notifications" value disables them.
   */
  protected boolean isNotificationsEnabled(Context context) {
    return !PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("turnoff_notifications", false);
  }

  /**
   * The LED stays off unless "turnon_led_notifications" is set to true.
   */
  protected boolean isLedEnabled(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("turnon_led_notifications", false);
  }

}
