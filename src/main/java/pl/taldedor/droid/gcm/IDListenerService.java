package pl.taldedor.droid.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import app.core.base.util.Preferences;

public class IDListenerService extends InstanceIDListenerService {
  @Override
  public void onTokenRefresh() {
    // The stored token is no longer valid, so IDRegisterService fetches and registers a new one.
    new Preferences(this).remove("KEY_GCM_TOKEN");
    Intent intent = new Intent(this, IDRegisterService.class);
    startService(intent);
  }
}
