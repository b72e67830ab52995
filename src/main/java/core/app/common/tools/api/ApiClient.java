package core.app.common.tools.api;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import di.NetworkModuleKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.ConversationResponse;
import pl.taldedor.droid.data.wykopapiv2.Login;
import pl.taldedor.droid.data.wykopapiv2.PmMessage;
import pl.taldedor.droid.data.wykopapiv2.RegistrationNewUserDataModel;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.data.wykopapiv2.Upvoter;
import rx.Observable;

/**
 * The client of the v3 API, the older generation's server interface: its calls live under "v3/" at
 * the app's server address and carry the signed-in user's key. An answer is read as a
 * wykopapiv2.Response, whose error tells what went wrong. The area clients (links, profile,
 * conversations, new links) make their calls through get and post.
 */
public final class ApiClient {
    /** Reads and writes the wykopapiv2 models by their annotated fields. */
    public static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private ApiClient() {
    }

    public static <T> Observable<T> get(String path, TypeReference<T> type) {
        return call(path, null, type);
    }

    public static <T> Observable<T> post(String path, Map<String, ?> body, TypeReference<T> type) {
        return call(path, body, type);
    }

    public static Observable<Response> postFeedback(String text) {
        return post("feedback", form("body", text), new TypeReference<Response>() {
        });
    }

    public static Observable<Response<Login>> login(String login, String password) {
        return post("login", form("login", login, "password", password), new TypeReference<Response<Login>>() {
        });
    }

    public static Observable<Response<Login>> loginWithFacebook(String uid, String token) {
        return post("login/facebook", form("uid", uid, "token", token), new TypeReference<Response<Login>>() {
        });
    }

    public static Observable<Response> recoverPassword(String identity) {
        return post("password", form("identity", identity), new TypeReference<Response>() {
        });
    }

    public static Observable<Response<RegistrationNewUserDataModel>> register(String login, String email, String password) {
        return post("register", form("login", login, "email", email, "password", password),
                new TypeReference<Response<RegistrationNewUserDataModel>>() {
                });
    }

    public static Observable<Response> registerFcmToken(String token) {
        return post("fcm-token", form("token", token), new TypeReference<Response>() {
        });
    }

    public static Observable<Response<ArrayList<Upvoter>>> getEntryUpvoters(int entryId) {
        return get("entry/" + entryId + "/upvoters", new TypeReference<Response<ArrayList<Upvoter>>>() {
        });
    }

    public static Observable<ConversationResponse<ArrayList<PmMessage>>> getConversation(String login) {
        return get("conversation/" + login, new TypeReference<ConversationResponse<ArrayList<PmMessage>>>() {
        });
    }

    /** The messages of the conversation newer than lastId. */
    public static Observable<Response<ArrayList<PmMessage>>> pmMessages(String login, int lastId) {
        return get("conversation/" + login + "?after=" + lastId, new TypeReference<Response<ArrayList<PmMessage>>>() {
        });
    }

    public static Observable<Response<PmMessage>> sendMessage(String login, String text) {
        return sendReplyMessage(login, text, null);
    }

    public static Observable<Response<PmMessage>> sendReplyMessage(String login, String text, String attachmentId) {
        return post("conversation/" + login, form("body", text, "attachment", attachmentId), new TypeReference<Response<PmMessage>>() {
        });
    }

    public static Observable<Response<PmMessage>> sendEditedMessage(String login, String text, String attachmentId) {
        return sendReplyMessage(login, text, attachmentId);
    }

    private static Map<String, String> form(String... keysAndValues) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return form;
    }

    private static <T> Observable<T> call(String path, Map<String, ?> body, TypeReference<T> type) {
        return Observable.fromCallable(() -> {
            Request.Builder request = new Request.Builder().url(NetworkModuleKt.getApiBaseUrl() + "v3/" + path);
            String userKey = TaldedorApplication.getSession().getUserKey();
            if (userKey != null) {
                request.header("Authorization", "Bearer " + userKey);
            }
            if (body != null) {
                request.post(RequestBody.create(JSON_TYPE, JSON.writeValueAsBytes(Collections.singletonMap("data", body))));
            }
            try (okhttp3.Response response = HTTP.newCall(request.build()).execute()) {
                return JSON.readValue(response.body().bytes(), type);
            }
        });
    }
}
