/*
 * Passes the message list in each received broadcast's messages extra to the callback.
 */
package pl.taldedor.droid.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import pl.taldedor.droid.data.wykopapiv2.PmMessage;

/**
 * Receives the new private messages that PmService broadcasts.
 */
public class PmReceiver extends BroadcastReceiver {
    public interface Callback {
        void onMessages(ArrayList<PmMessage> messages);
    }

    private final Callback callback;

    public PmReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        // The extra is cast unchecked, so the sender must put an ArrayList of PmMessage under that
        // key; a missing extra reaches the callback as null.
        callback.onMessages((ArrayList<PmMessage>) intent.getSerializableExtra("messages"));
    }
}
