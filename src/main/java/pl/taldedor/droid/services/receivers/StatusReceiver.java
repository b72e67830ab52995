package pl.taldedor.droid.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives what one of the background services broadcasts: its "status" extra, with "data" when
 * READY and "error" when ERROR.
 */
public class StatusReceiver extends BroadcastReceiver {
    public interface Callback {
        void onStatus(String status, Intent result);
    }

    private final Callback callback;

    public StatusReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onStatus(intent.getStringExtra("status"), intent);
    }
}
