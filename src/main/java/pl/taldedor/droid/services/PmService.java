/*
 * Polls the private messages of one conversation while an activity keeps this service started, and
 * hands them to a PmReceiver by broadcast. launch registers the receiver and then starts the
 * service with a login and the last known message id. onStartCommand stores these values and posts
 * a request that runs after 100 ms, and a PmSubscriber takes its results. broadcastMessages moves
 * lastId to the newest message it sends. stop stops the service and unregisters the receiver, and
 * onDestroy removes the pending request from the handler.
 */
package pl.taldedor.droid.services;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;

import core.app.common.tools.api.ApiClient;

import rx.android.schedulers.AndroidSchedulers;

import pl.taldedor.droid.data.wykopapiv2.PmMessage;
import pl.taldedor.droid.services.receivers.PmReceiver;

import rx.schedulers.Schedulers;

public class PmService extends Service {

    public Handler handler = null;
    /**
     * Static, so it holds the runnable from the latest onStartCommand; onDestroy removes that
     * runnable from this instance's handler.
     */
    public static Runnable pendingRequest = null;
    private int lastId;
    private String login;

    final void broadcastMessages(final ArrayList<PmMessage> messages) {
        // The list must not be empty: the last element's id becomes lastId, which the posted
        // request reads from the field when it runs.
        lastId = messages.get(messages.size() - 1).id;
        final Intent intent = new Intent("pl.taldedor.droid.services.PMService");
        intent.setPackage(getBaseContext().getPackageName());
        intent.putExtra("messages", messages);
        getBaseContext().sendBroadcast(intent);
    }

    public static Intent launch(final Activity activity, final PmReceiver pmReceiver, final String login, final int lastId) {
        androidx.core.content.ContextCompat.registerReceiver(activity, pmReceiver, new IntentFilter("pl.taldedor.droid.services.PMService"), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);

        final Intent intent = new Intent(activity, PmService.class);
        intent.putExtra("lastId", lastId);
        intent.putExtra("login", login);
        activity.startService(intent);
        return intent;
    }

    public static void stop(final Activity activity, final Intent intent, final BroadcastReceiver receiver) {
        activity.stopService(intent);
        try {
            activity.unregisterReceiver(receiver);
        } catch (final Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(pendingRequest);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        int res = super.onStartCommand(intent, flags, startId);
        // A null intent carries no login or id, so nothing is scheduled.
        if(intent == null){
            return res;
        }
        // Without a lastId extra, the current value is kept.
        lastId = intent.getIntExtra("lastId", lastId);
        login = intent.getStringExtra("login");
        handler = new Handler();

        // The lambda reads login and lastId from the service fields when it runs, not when it is
        // built, so it picks up a later lastId.
        pendingRequest = (() -> ApiClient.pmMessages(login, lastId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PmSubscriber(PmService.this)));

        handler.postDelayed(pendingRequest, 100);
        return res;
    }
}
