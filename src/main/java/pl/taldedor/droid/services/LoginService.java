/*
 * Logs the user in again from credentials saved in preferences and reports progress by broadcast
 * to a LoginReceiver registered in registerAndStart. onHandleWork tries a saved login and password
 * first, falls back to a saved Facebook id and token, and broadcasts NOTAVAILABLE when neither
 * pair is complete. Before a request it broadcasts START. A success saves the login through the
 * application, starts FCM registration, sets the crash-report user id and broadcasts READY. An API
 * error broadcasts ERROR with the error, and a failed request broadcasts NOTAVAILABLE. Requests
 * run on a new thread, and results are handled on the main thread.
 */
package pl.taldedor.droid.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import app.core.base.util.Preferences;
import core.app.common.tools.api.ApiClient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import pl.taldedor.droid.Crypto;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.Login;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fcm.IDRegisterService;
import pl.taldedor.droid.services.receivers.LoginReceiver;

import rx.schedulers.Schedulers;

public class LoginService extends JobIntentService {

    /**
     * Sent both when no complete credentials are saved and when a request fails, so receivers
     * can't tell these two cases apart by status alone.
     */
    private void sendNotAvailable() {
        Intent intent = new Intent("pl.taldedor.droid.services.LoginService");
        intent.setPackage(getBaseContext().getPackageName());
        intent.putExtra("status", "pl.taldedor.droid.services.LoginService.NOTAVAILABLE");
        getBaseContext().sendBroadcast(intent);
    }

    /**
     * Sent only when a login request is about to be made, before its outcome is known.
     */
    private void sendStarted() {
        Intent intent = new Intent("pl.taldedor.droid.services.LoginService");
        intent.setPackage(getBaseContext().getPackageName());
        intent.putExtra("status", "pl.taldedor.droid.services.LoginService.START");
        getBaseContext().sendBroadcast(intent);
    }

    public static void registerAndStart(final Context context, final LoginReceiver receiver) {
        // Registering before enqueueing means the START broadcast, sent early in onHandleWork,
        // already has a receiver.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter("pl.taldedor.droid.services.LoginService"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Job id 0 belongs to this service; the other services use 1, 2 and 3.
        enqueueWork(
            context,
            LoginService.class,
            0,
            new Intent()
        );
    }

    public static void unregisterReceiver(final Context context, final BroadcastReceiver receiver) {
        // unregisterReceiver throws when the receiver is not registered, and the exception is
        // swallowed, so repeated calls do no harm.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleWork(Intent params) {
        Preferences prefsStore = new Preferences(TaldedorApplication.getAppContext());

        final String savedLogin = prefsStore.getString("PREFS_LOGIN");
        // The password is stored encrypted, as the login screen saved it.
        final String storedPassword = prefsStore.getString("PREFS_PASSWORD");
        // A null stored value skips decryption and leaves savedPassword null, which the check
        // below treats as empty.
        final String savedPassword = storedPassword == null ? null : Crypto.decrypt("PASSWORD_ENCRYPTION_KEY_PLACEHOLDER", storedPassword);

        final String fbUid = prefsStore.getString("PREFS_FB_UID");
        final String fbToken = prefsStore.getString("PREFS_FB_TOKEN");

        // The password pair wins whenever login and password are both non-empty; the Facebook pair
        // is tried only otherwise, even if it is also saved.
        if (!TextUtils.isEmpty(savedLogin) && !TextUtils.isEmpty(savedPassword)) {
            sendStarted();
            ApiClient.login(savedLogin, savedPassword)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<Login>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            sendNotAvailable();
                        }

                        @Override
                        public void onNext(Response<Login> response) {
                            final Intent intent = new Intent("pl.taldedor.droid.services.LoginService");
                            intent.setPackage(getBaseContext().getPackageName());
                            if (response.isError()) {
                                // On error code 14 the saved login and password are removed, so
                                // the next run skips this branch and tries the Facebook pair or
                                // reports NOTAVAILABLE; any other error code keeps them.
                                if (response.getError().getCode() == 14) {
                                    prefsStore.remove("PREFS_LOGIN");
                                    prefsStore.remove("PREFS_PASSWORD");
                                }

                                intent.putExtra("status", "pl.taldedor.droid.services.LoginService.ERROR");
                                intent.putExtra("error", response.getError());
                            } else {
                                // The decrypted password is saved with the login data; the
                                // Facebook branch passes an empty string instead.
                                TaldedorApplication.saveLogin(response.data, savedPassword);
                                intent.putExtra("status", "pl.taldedor.droid.services.LoginService.READY");
                                intent.putExtra("data", response.data);
                                // FCM registration starts only after a successful login, in both
                                // branches.
                                IDRegisterService.startRegistration(getApplicationContext());

                                // Reads response.data.profile, so a successful response is
                                // expected to carry a profile.
                                FirebaseCrashlytics.getInstance().setUserId(response.data.profile.getLogin());
                            }
                            getBaseContext().sendBroadcast(intent);
                        }
                    });

        } else if (!TextUtils.isEmpty(fbUid) && !TextUtils.isEmpty(fbToken)) {
            sendStarted();
            ApiClient.loginWithFacebook(fbUid, fbToken)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<Login>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            sendNotAvailable();
                        }

                        @Override
                        public void onNext(Response<Login> response) {
                            final Intent intent = new Intent("pl.taldedor.droid.services.LoginService");
                            intent.setPackage(getBaseContext().getPackageName());
                            // Unlike the password branch, an error here leaves the saved Facebook
                            // id and token in place.
                            if (response.isError()) {
                                intent.putExtra("status", "pl.taldedor.droid.services.LoginService.ERROR");
                                intent.putExtra("error", response.getError());
                            } else {
                                TaldedorApplication.saveLogin(response.data, "");
                                intent.putExtra("status", "pl.taldedor.droid.services.LoginService.READY");
                                intent.putExtra("data", response.data);
                                IDRegisterService.startRegistration(getApplicationContext());

                                FirebaseCrashlytics.getInstance().setUserId(response.data.profile.getLogin());
                            }
                            getBaseContext().sendBroadcast(intent);
                        }
                    });
        } else {
            // No complete credential pair exists, so no request is made and no START is sent.
            sendNotAvailable();
        }
    }
}
