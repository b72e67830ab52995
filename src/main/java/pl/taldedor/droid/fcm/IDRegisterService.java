/*
 * Makes sure the server has this device's push token. Work queued by startRegistration sends the
 * token stored in preferences, or, when none is stored, asks Firebase for one, stores it and then
 * sends it. A token is sent only when it is non-empty and a session is logged in, and the result
 * and any errors are ignored.
 */
package pl.taldedor.droid.fcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import app.core.base.util.Preferences;
import core.app.common.tools.api.ApiClient;

import pl.taldedor.droid.application.TaldedorApplication;

import rx.schedulers.Schedulers;

/**
 * Service registering new FCM token.
 */
public class IDRegisterService extends JobIntentService {

    public static void startRegistration(Context context) {
        Intent intent = new Intent();
        // JobIntentService uses job id 4 to identify this work, so every enqueue for this class
        // must use the same id; the intent itself carries no data.
        JobIntentService.enqueueWork(context, IDRegisterService.class, 4, intent);
    }

    private void fetchToken() {
        // The token arrives later in this listener, after onHandleWork has already returned; a
        // failed request is only logged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                InstanceIdResult result = task.getResult();
                if (result == null) {
                    return;
                }
                String token = result.getToken();
                Preferences preferences = new Preferences(getApplicationContext());

                // The token is stored before it is sent, so a later run, for example after
                // sign-in, can register it without asking Firebase again.
                preferences.putString("KEY_FCM_TOKEN", token);

                registerToken(token);
            } else {
                Log.d("IDRegisterService", "getInstanceId failed", task.getException());
            }
        });
    }

    private void registerToken(String token) {
        // Nothing is sent while logged out or when the token is empty; a stored token stays
        // available for the next run.
        if (!TextUtils.isEmpty(token) && TaldedorApplication.getSession().isLoggedIn()) {
            ApiClient.registerFcmToken(token)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((response) -> {
                    }, (error) -> {
                    });
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Preferences preferences = new Preferences(getApplicationContext());
        String token = preferences.getString("KEY_FCM_TOKEN");
        if (TextUtils.isEmpty(token)) {
            fetchToken();
        } else {
            registerToken(token);
        }
    }
}
