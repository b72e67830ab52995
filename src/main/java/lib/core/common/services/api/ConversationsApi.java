/*
 * Calls go through ApiClient and come back as Rx observables of the generic Response.
 */
package lib.core.common.services.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Collections;

import core.app.common.tools.api.ApiClient;
import pl.taldedor.droid.data.wykopapiv2.Response;
import rx.Observable;

/**
 * The v3 API's calls on the signed-in user's conversations.
 */
public final class ConversationsApi {
    private ConversationsApi() {
    }

    public static Observable<Response> deleteConversation(String login) {
        // Posts an empty body; the login is joined into the path as given.
        return ApiClient.post("conversation/" + login + "/delete", Collections.emptyMap(), new TypeReference<Response>() {
        });
    }
}
