/*
 * Fetches the count of directed notifications in the background and reports it by broadcast.
 * registerAndStart registers the caller's receiver for this service's action before it enqueues
 * the job, so the receiver exists before any result is sent. onHandleWork subscribes to the API
 * call on a new thread and handles the result on the main thread. A success stores the count in
 * the application session and broadcasts READY with the data, while an API error or a failed
 * request broadcasts ERROR. Callers remove their receiver through unregisterReceiver.
 */
package pl.taldedor.droid.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import core.app.common.tools.api.ApiClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.NotificationsCount;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.services.receivers.DirectedNotificationsReceiver;

import rx.schedulers.Schedulers;

public class DirectedNotificationsService extends JobIntentService {

    public static void registerAndStart(final Context context, final DirectedNotificationsReceiver receiver) {
        // The receiver is registered as not exported, and every broadcast below is limited to this
        // app's package, so only this app sends and receives them.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter("pl.taldedor.droid.services.DirectedNotificationsService"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Job id 2 is kept apart from the ids of the other JobIntentService classes (0, 1 and 3),
        // since enqueueWork binds one id to one service class.
        enqueueWork(
            context,
            DirectedNotificationsService.class,
            2,
            new Intent()
        );
    }

    public static void unregisterReceiver(final Context context, final BroadcastReceiver receiver) {
        // Unregistering a receiver that is not registered throws, and the exception is swallowed,
        // so an early or repeated call does no harm.
        try {
            context.unregisterReceiver(receiver);
        } catch (final Exception ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleWork(Intent params) {
        ApiClient.directedNotifications()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Response<NotificationsCount>>() {
                @Override
                public void onCompleted() {}

                // A failed request is reported to the receiver with ERROR status.
                @Override
                public void onError(Throwable e) {
                    final Intent intent = new Intent("pl.taldedor.droid.services.DirectedNotificationsService");
                    intent.setPackage(getBaseContext().getPackageName());
                    intent.putExtra("status", "pl.taldedor.droid.services.DirectedNotificationsService.ERROR");
                    getBaseContext().sendBroadcast(intent);
                }

                @Override
                public void onNext(Response<NotificationsCount> response) {
                    final Intent intent = new Intent("pl.taldedor.droid.services.DirectedNotificationsService");
                    intent.setPackage(getBaseContext().getPackageName());

                    // An error response has no count, so only the error object is attached and the
                    // session count is left unchanged.
                    if (response.isError()) {
                        intent.putExtra("status", "pl.taldedor.droid.services.DirectedNotificationsService.ERROR");
                        intent.putExtra("error", response.getError());
                    } else {
                        // TagsNotificationsService writes the same session count, so whichever
                        // response arrives last decides its value.
                        TaldedorApplication.getSession().setNotificationsCount(response.data.count);
                        intent.putExtra("status", "pl.taldedor.droid.services.DirectedNotificationsService.READY");
                        intent.putExtra("data", response.data);
                    }
                    getBaseContext().sendBroadcast(intent);
                }
            });
    }
}
