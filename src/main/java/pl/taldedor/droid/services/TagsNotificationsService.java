/*
 * Fetches the count of tag notifications in the background and reports it by broadcast to a
 * TagsNotificationsReceiver. registerAndStart registers that receiver for this service's action
 * before it enqueues the job, so the receiver is in place before any result. onHandleWork
 * subscribes to the API call on a new thread and handles the result on the main thread. A success
 * stores the count in the application session and broadcasts READY with the data, while an API
 * error or a failed request broadcasts ERROR. Callers remove their receiver through
 * unregisterReceiver.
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
import pl.taldedor.droid.services.receivers.TagsNotificationsReceiver;

import rx.schedulers.Schedulers;

public class TagsNotificationsService extends JobIntentService {

    public static void registerAndStart(final Context context, final TagsNotificationsReceiver receiver) {
        // Registered as not exported, and each broadcast below is limited to this app's package,
        // so other apps neither send nor receive them.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter("pl.taldedor.droid.services.TagsNotificationsService"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Job id 3 stays apart from the ids used by the other JobIntentService classes (0, 1 and
        // 2).
        enqueueWork(
            context,
            TagsNotificationsService.class,
            3,
            new Intent()
        );
    }

    public static void unregisterReceiver(final Context context, final BroadcastReceiver receiver) {
        // Unregistering a receiver that is not registered throws; swallowing the exception makes a
        // repeated call do no harm.
        try {
            context.unregisterReceiver(receiver);
        } catch (final Exception ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleWork(Intent params) {
        ApiClient.tagsNotifications()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<NotificationsCount>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        final Intent intent = new Intent("pl.taldedor.droid.services.TagsNotificationsService");
                        intent.setPackage(getBaseContext().getPackageName());
                        intent.putExtra("status", "pl.taldedor.droid.services.TagsNotificationsService.ERROR");
                        getBaseContext().sendBroadcast(intent);
                    }

                    @Override
                    public void onNext(Response<NotificationsCount> response) {
                        final Intent intent = new Intent("pl.taldedor.droid.services.TagsNotificationsService");
                        intent.setPackage(getBaseContext().getPackageName());

                        // An error response has no count, so only the error is attached and the
                        // session count keeps its previous value.
                        if (response.isError()) {
                            intent.putExtra("status", "pl.taldedor.droid.services.TagsNotificationsService.ERROR");
                            intent.putExtra("error", response.getError());
                        } else {
                            // DirectedNotificationsService writes the same session count, so the
                            // last response to arrive decides it.
                            TaldedorApplication.getSession().setNotificationsCount(response.data.count);
                            intent.putExtra("status", "pl.taldedor.droid.services.TagsNotificationsService.READY");
                            intent.putExtra("data", response.data);
                        }
                        getBaseContext().sendBroadcast(intent);
                    }
                });
    }
}
