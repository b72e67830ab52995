/*
 * Gets a GCM token, caching it in Preferences under KEY_GCM_TOKEN, and sends it to the server
 * through ApiClient when a user is logged in. start() launches it. IDListenerService clears the
 * cached key before starting it, so that a new token is fetched.
 */
package pl.taldedor.droid.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;

import app.core.base.util.Preferences;
import core.app.common.tools.api.ApiClient;

import pl.taldedor.droid.R;
import pl.taldedor.droid.application.TaldedorApplication;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IDRegisterService extends IntentService {
  public IDRegisterService() {
    super("IDRegisterService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Preferences store = new Preferences(getApplicationContext());
    String token = store.getString("KEY_GCM_TOKEN");
    // A token is requested from InstanceID only when none is cached, so repeated starts reuse the
    // stored one.
    if (TextUtils.isEmpty(token)) {
      InstanceID instanceID = InstanceID.getInstance(this);
      try {
        token = instanceID.getToken(getString(R.string.google_app_id), "GCM", null);
        store.putString("KEY_GCM_TOKEN", token);
      } catch (Exception e) {
        // Without a token nothing is registered below.
      }
    }
    // Registration needs both a token and a logged-in session; the response and any error of the
    // call are discarded.
    if (!TextUtils.isEmpty(token) && TaldedorApplication.getSession().isLoggedIn()) {
      ApiClient.registerGcmToken(token)
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe((response) -> {
          }, (error) -> {
          });
    }
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, IDRegisterService.class);
    context.startService(intent);
  }
}
