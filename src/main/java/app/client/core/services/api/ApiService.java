/*
 * Builds link requests for the v3 API on ApiClient and returns them as Rx Observables of Response.
 * Each path is "link/", then the id, then an action. The vote calls post an empty body, except
 * bury, which sends its reason; all three parse the reply with the shared VOTES type.
 */
package app.client.core.services.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Collections;

import core.app.common.tools.api.ApiClient;
import pl.taldedor.droid.data.wykopapiv2.Link;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.data.wykopapiv2.VoteData;
import rx.Observable;

/**
 * The v3 API's link calls: a link, and the signed-in user's votes and favourites on it.
 */
public final class ApiService {
    /**
     * A single TypeReference serves every vote call's reply; the anonymous subclass keeps the
     * generic type for Jackson.
     */
    private static final TypeReference<Response<VoteData>> VOTES = new TypeReference<Response<VoteData>>() {
    };

    private ApiService() {
    }

    public static Observable<Response<Link>> getLink(int id) {
        return ApiClient.get("link/" + id, new TypeReference<Response<Link>>() {
        });
    }

    public static Observable<Response<VoteData>> dig(int id) {
        return ApiClient.post("link/" + id + "/dig", Collections.emptyMap(), VOTES);
    }

    public static Observable<Response<VoteData>> unvote(int id) {
        return ApiClient.post("link/" + id + "/unvote", Collections.emptyMap(), VOTES);
    }

    public static Observable<Response<VoteData>> bury(int id, int reason) {
        // The reason goes as its decimal string; for example, 3 is sent as "3".
        return ApiClient.post("link/" + id + "/bury", Collections.singletonMap("reason", String.valueOf(reason)), VOTES);
    }

    public static Observable<Response> toggleFavorite(int id) {
        return ApiClient.post("link/" + id + "/favorite", Collections.emptyMap(), new TypeReference<Response>() {
        });
    }
}
