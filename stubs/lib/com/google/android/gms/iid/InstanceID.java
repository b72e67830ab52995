// Stand-in for Play services' instance ID, which no registry serves: Play services don't run here,
// so the token for a sender and scope is one made for this process.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class InstanceID {
    private static final InstanceID INSTANCE = new InstanceID();

    private final Map<String, String> tokens = new HashMap<>();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle options) {
        return tokens.computeIfAbsent(authorizedEntity + "/" + scope, key -> "gcm-" + UUID.randomUUID());
    }
}
