// Stand-in for Firebase's instance ID, on the class path of the tests and the start command ahead of
// the real one: it needs Google services, which don't run here, so the push token is one made for
// this process, and a new one after the instance ID is deleted.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String id = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        String token = "iid-" + id;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    public void deleteInstanceId() {
        id = UUID.randomUUID().toString();
    }
}
