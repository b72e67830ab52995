package app.core.base.data.store;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import core.app.common.tools.api.ApiClient;

import app.core.base.util.Preferences;

import pl.taldedor.droid.Crypto;
import pl.taldedor.droid.data.wykopapiv2.User;

/**
 * The signed-in user of the older generation, kept in Preferences: the profile, the user key that
 * the v3 API takes, the login and the token given at sign-in, and the notifications count.
 */
public class Session {
    private static final ObjectMapper JSON = ApiClient.JSON;

    private final Preferences preferences;

    public Session(Preferences preferences) {
        this.preferences = preferences;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserKey());
    }

    public User getUser() {
        String profile = preferences.getString("session_profile");
        try {
            return profile == null ? null : JSON.readValue(profile, User.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void setUser(User user) {
        setProfile(user);
    }

    public void setProfile(User profile) {
        try {
            preferences.putString("session_profile", JSON.writeValueAsString(profile));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUserKey() {
        return preferences.getString("session_userkey");
    }

    public void setUserKey(String userKey) {
        preferences.putString("session_userkey", userKey);
    }

    /** Kept encrypted: the older sign-in screens hand over the account's password here. */
    public void setToken(String token) {
        preferences.putString("session_token", Crypto.encrypt("PASSWORD_ENCRYPTION_KEY_PLACEHOLDER", token));
    }

    public void setLogin(String login) {
        preferences.putString("session_login", login);
    }

    public void setNotificationsCount(int count) {
        preferences.putInt("session_notifications_count", count);
    }
}
