/*
 * Clears this device's Firebase messaging registration: the job deletes the Firebase instance id
 * and then removes the saved FCM token.
 */
package pl.taldedor.droid.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.core.base.util.Preferences;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class LogoutService extends JobIntentService {

    public static void start(final Context context) {
        enqueueWork(
                context,
                LogoutService.class,
                1,
                new Intent()
        );
    }

    @Override
    protected void onHandleWork(Intent params) {
        Preferences prefsStore = new Preferences(this);
        try {
            // deleteInstanceId is a blocking call, which onHandleWork may make because it runs off
            // the main thread; a failure is only printed.
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even when the deletion failed.
        prefsStore.remove("KEY_FCM_TOKEN");
    }
}
