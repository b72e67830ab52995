/*
 * Builds the form fields for the signed-in user's profile calls and posts them through ApiClient,
 * returning an Observable of the parsed answer.
 */
package core.app.lib.util.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

import core.app.common.tools.api.ApiClient;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.data.wykopapiv2.User;
import rx.Observable;

/**
 * The v3 API's calls on the signed-in user's profile.
 */
public final class ProfileApi {
    private ProfileApi() {
    }

    public static Observable<Response<User>> updateProfile(String name, String city, String about, String email,
            String www, String facebook, String instagram, String twitter) {
        // Each field is sent under its server key, with email going as public_email. A null
        // argument stays in the map as a null value.
        Map<String, String> profile = new HashMap<>();
        profile.put("name", name);
        profile.put("city", city);
        profile.put("about", about);
        profile.put("public_email", email);
        profile.put("www", www);
        profile.put("facebook", facebook);
        profile.put("instagram", instagram);
        profile.put("twitter", twitter);
        return ApiClient.post("profile", profile, new TypeReference<Response<User>>() {
        });
    }

    public static Observable<Response> changePassword(String oldPassword, String newPassword) {
        // The current password goes as old_password and the new one as password. The answer is
        // parsed as a bare Response with no typed data.
        Map<String, String> passwords = new HashMap<>();
        passwords.put("old_password", oldPassword);
        passwords.put("password", newPassword);
        return ApiClient.post("profile/password", passwords, new TypeReference<Response>() {
        });
    }
}
