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
import pl.taldedor.droid.services.receivers.TagsNotificationsReceiver;

import rx.schedulers.Schedulers;

/**
 * Same flow as DirectedNotificationsService, but with job ID 3 and its own action and status
 * strings.
 */
public class TagsNotificationsService extends JobIntentService {

    public static void registerAndStart(final Context context, final TagsNotificationsReceiver receiver) {
        // Registered first so the result broadcast cannot arrive before anyone is listening.
        context.registerReceiver(receiver, new IntentFilter("pl.taldedor.droid.services.TagsNotificationsService"));
        enqueueWork(
            context,
            TagsNotificationsService.class,
            3,
            new Intent()
        );
    }

    public static void unregisterReceiver(final Context context, final BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered throws. The exception is ignored so
            // repeat calls are harmless.
            context.unregisterReceiver(receiver);
        } catch (final Exception ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleWork(Intent params) {
        ApiClient.tagsNotifications()
                .o(Schedulers.newThread())
                .g(a_2.b())
                .k(new j_2<Response<NotificationsCount>>() {
                    @Override
                    public void a() {}

                    @Override
                    public void b(Throwable e) {}

                    @Override
                    public void f(Response<NotificationsCount> response) {
                        TaldedorApplication.getSession().setNotificationsCount(response.data.count);
                        final Intent intent = new Intent("pl.taldedor.droid.services.TagsNotificationsService");
                        // Keeps the broadcast inside this app's package.
                        intent.setPackage(getBaseContext().getPackageName());

                        if (response.isError()) {
                            intent.putExtra("status", "pl.taldedor.droid.services.TagsNotificationsService.ERROR");
                            intent.putExtra("error", response.getError());
                        } else {
                            intent.putExtra("status", "pl.taldedor.droid.services.TagsNotificationsService.READY");
                            intent.putExtra("data", response.data);
                        }
                        getBaseContext().sendBroadcast(intent);
                    }
                });
    }
}
