/*
 * Turns incoming push messages into system notifications and keeps the server told about this
 * device's push token. onMessageReceived reads the JSON string under the "notification" data key
 * into a Notification, and showNotification posts it on the "gcm" channel unless the user has
 * turned notifications off, with sound and LED set from preferences and the author's avatar
 * downloaded from the network. Tapping the notification opens DeeplinkingActivity with the
 * notification's URL, and a "pm" notification also sends a broadcast naming its author. onNewToken
 * stores each new token and sends it to the API.
 */
package pl.taldedor.droid.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.core.base.util.Preferences;
import core.app.common.tools.api.ApiClient;
import core.app.common.tools.subscribers.ApiSubscriber;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.DeeplinkingActivity;
import pl.taldedor.droid.data.wykopapiv2.Notification;
import pl.taldedor.droid.data.wykopapiv2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Service fired upon push notification.
 */
public class FCMessagingService extends FirebaseMessagingService {

    private void showNotification(Notification notification) {
        // From Android 8.0 on, a notification needs an existing channel, and this one has the same
        // "gcm" id the builder uses; creating a channel that already exists does not reset the
        // user's settings for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel2(this);
        }

        if (areNotificationsEnabled(getApplicationContext())) {
            Intent intent2 = new Intent(this, DeeplinkingActivity.class);
            intent2.setData(Uri.parse(notification.url));
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the intent fire only once, and FLAG_IMMUTABLE stops receivers
            // from changing it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "gcm");
            builder.setSmallIcon(R.drawable.notification_icon);
            if (notification.author != null) {
                builder.setContentTitle(notification.author.login);
            }
            builder.setContentText(notification.body);
            NotificationCompat.BigTextStyle notify = new NotificationCompat.BigTextStyle();
            notify.bigText(notification.body);
            builder.setStyle(notify);
            builder.setAutoCancel(true);
            builder.setSound(getNotificationSound(getApplicationContext()));
            builder.setContentIntent(pendingIntent);
            if (isLedEnabled(getApplicationContext())) {
                // The LED blinks in the given colour, 550 ms on and 1450 ms off.
                builder.setLights(Color.rgb(67, 131, 175), 550, 1450);
            }
            if (notification.author != null && !TextUtils.isEmpty(notification.author.avatarUrl)) {
                // The avatar is downloaded on the calling thread before the notification is
                // posted; if the download fails, no large icon is set.
                builder.setLargeIcon(downloadAvatar(notification.author.avatarUrl));
            }
            // The item id becomes the notification id; a null or non-numeric id gives 0, and a
            // notification with the same id replaces the one already shown.
            int id = 0;
            try {
                id = Integer.parseInt(notification.getItemId());
            } catch (Exception e) {
            }
            int notificationId = id;
            NotificationManagerCompat from = NotificationManagerCompat.from(this);
            android.app.Notification b = builder.build();

            from.notify(notificationId, b);
        }
        // The private-message broadcast goes out whether or not notifications are enabled, and it
        // carries a null login when there is no author.
        if (notification.type.equals("pm")) {
            sendPmBroadcast(notification.author != null ? notification.author.login : null);
        }
    }

    protected boolean isLedEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The LED stays off unless the user has turned on this preference.
        return sharedPreferences.getBoolean("turnon_led_notifications", false);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map data = message.getData();
        // Messages without a "notification" key are ignored.
        if (data != null && !data.isEmpty() && data.containsKey("notification")) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                Notification notification = (Notification) objectMapper.readValue((String) data.get("notification"), Notification.class);
                if (notification != null) {
                    showNotification(notification);
                }
            } catch (Exception e) {
                // Any failure while parsing or showing the notification is logged and the message
                // is dropped.
                Log.e("onError", e.toString(), e);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // IDRegisterService registers the stored token again at the next sign-in.
        new Preferences(getApplicationContext()).putString("KEY_FCM_TOKEN", token);
        // Failures go to ApiSubscriber's default error handling through super.onError, while API
        // errors and success are ignored.
        ApiClient.registerFcmToken(token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Response>(null) {
                    @Override
                    public void onError(final Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onApiError(pl.taldedor.droid.data.wykopapiv2.Error error) {
                    }

                    @Override
                    public void onSuccess(Response response) {
                    }
                });
    }

    /**
     * Makes a blocking HTTP request for the image and decodes the response body; an IOException
     * gives null, and the connection is disconnected on every path.
     */
    public Bitmap downloadAvatar(String str) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            try (InputStream inputStream = httpURLConnection.getInputStream()) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
            Exception e2 = e;
            e2.printStackTrace();
            return null;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    protected Uri getNotificationSound(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String stringPreference = sharedPreferences.getString("notification_ringtone", "");
        if (TextUtils.isEmpty(stringPreference)) {
            // An empty preference falls back to the system default sound of
            // RingtoneManager.TYPE_NOTIFICATION, which is 2.
            return RingtoneManager.getDefaultUri(2);
        }
        return Uri.parse(stringPreference);
    }

    protected boolean areNotificationsEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Notifications stay enabled unless the user has set "turnoff_notifications".
        return !sharedPreferences.getBoolean("turnoff_notifications", false);
    }

    private void createNotificationChannel2(Context context) {
        NotificationChannel mChannel = new NotificationChannel("gcm", "Powiadomienie", NotificationManager.IMPORTANCE_HIGH);
        mChannel.setDescription("Powiadomienie");
        mChannel.enableVibration(true);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Sends a broadcast with the "pl.taldedor.droid.pm_message" action and the author's login in
     * the "pm_author" extra.
     */
    public void sendPmBroadcast(String authorLogin) {
        Intent intent = new Intent();
        intent.setAction("pl.taldedor.droid.pm_message");
        intent.putExtra("pm_author", authorLogin);
        sendBroadcast(intent);
    }
}
