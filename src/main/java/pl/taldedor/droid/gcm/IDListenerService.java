package pl.taldedor.droid.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class IDListenerService extends InstanceIDListenerService {
  @Override
  public void onTokenRefresh() {
    // IDRegisterService reuses an already stored token instead of fetching another.
    Intent intent = new Intent(this, IDRegisterService.class);
    startService(intent);
  }
}
