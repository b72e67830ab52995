package pl.taldedor.droid.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.JobIntentService;

import app.shared.core.net.api.ApiClient;

import l.j_2;
import l.l.b.a_2;

import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.NotificationsCount;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.services.receivers.DirectedNotificationsReceiver;

import rx.schedulers.Schedulers;

/**
 * Each JobIntentService class needs its own fixed job ID for all its enqueued work. The services
 * here use 0 for login, 1 for logout, 2 for this one and 3 for tags.
 */
public class DirectedNotificationsService extends JobIntentService {

    public static void registerAndStart(final Context context, final DirectedNotificationsReceiver receiver) {
        // The receiver is registered before the work is queued so it is already listening when the
        // result broadcast goes out.
        context.registerReceiver(receiver, new IntentFilter("pl.taldedor.droid.services.DirectedNotificationsService"));
        enqueueWork(
            context,
            DirectedNotificationsService.class,
            2,
            new Intent()
        );
    }

    public static void unregisterReceiver(final Context context, final BroadcastReceiver receiver) {
        // Android throws if the receiver is not registered. Swallowing that lets this be called
        // twice or without a matching register.
        try {
            context.unregisterReceiver(receiver);
        } catch (final Exception ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleWork(Intent params) {
        ApiClient.directedNotifications()
            .o(Schedulers.newThread())
            .g(a_2.b())
            .k(new j_2<Response<NotificationsCount>>() {
                @Override
                public void a() {}

                // The failure is ignored, so no broadcast is sent and the receiver gets neither
                // READY nor ERROR.
                @Override
                public void b(Throwable e) {}

                @Override
                public void f(Response<NotificationsCount> response) {
                    TaldedorApplication.getSession().setNotificationsCount(response.data.count);
                    final Intent intent = new Intent("pl.taldedor.droid.services.DirectedNotificationsService");
                    // Limits delivery to this app's own package.
                    intent.setPackage(getBaseContext().getPackageName());

                    // Receivers tell the outcome apart by the "status" extra. "error" is set only
                    // with ERROR, and "data" only with READY.
                    if (response.isError()) {
                        intent.putExtra("status", "pl.taldedor.droid.services.DirectedNotificationsService.ERROR");
                        intent.putExtra("error", response.getError());
                    } else {
                        intent.putExtra("status", "pl.taldedor.droid.services.DirectedNotificationsService.READY");
                        intent.putExtra("data", response.data);
                    }
                    getBaseContext().sendBroadcast(intent);
                }
            });
    }
}
