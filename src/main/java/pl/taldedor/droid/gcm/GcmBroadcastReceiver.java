/*
 * Forwards every received broadcast to GCMListenerService in this package by setting the intent's
 * component, and starts that service as a wakeful service.
 */
package pl.taldedor.droid.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    ComponentName comp = new ComponentName(context.getPackageName(),
        GCMListenerService.class.getName());
    startWakefulService(context, intent.setComponent(comp));
  }
}
