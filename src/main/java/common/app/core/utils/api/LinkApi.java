/*
 * Wraps the three ApiClient.post calls that adding a link takes. prepareDraft turns an address
 * into a draft, and the draft's key then names both the photos to pick from and the draft that
 * addLink submits. Each method returns an unstarted rx Observable, and nothing is sent until it is
 * subscribed.
 */
package common.app.core.utils.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import core.app.common.tools.api.ApiClient;
import pl.taldedor.droid.data.wykopapiv2.Draft;
import pl.taldedor.droid.data.wykopapiv2.DraftResponse;
import pl.taldedor.droid.data.wykopapiv2.Link;
import pl.taldedor.droid.data.wykopapiv2.Photo;
import pl.taldedor.droid.data.wykopapiv2.Response;
import rx.Observable;

/**
 * The v3 API's calls for adding a link: a draft from its address, the draft's photos, and the
 * link itself.
 */
public final class LinkApi {
    private LinkApi() {
    }

    public static Observable<DraftResponse<Draft>> prepareDraft(String url) {
        return ApiClient.post("draft", Collections.singletonMap("url", url), new TypeReference<DraftResponse<Draft>>() {
        });
    }

    public static Observable<Response<ArrayList<Photo>>> getDraftPhotos(String key) {
        // The empty map still makes ApiClient send a POST, since only a null body turns into a
        // GET.
        return ApiClient.post("draft/" + key + "/photos", Collections.emptyMap(), new TypeReference<Response<ArrayList<Photo>>>() {
        });
    }

    public static Observable<Response<Link>> addLink(String key, String url, String title, String description,
            String tags, String selectedPhoto, boolean isPlus18) {
        // Values go into the JSON body as they are: plus18 stays a boolean, and a null photo is
        // written as JSON null.
        Map<String, Object> link = new HashMap<>();
        link.put("url", url);
        link.put("title", title);
        link.put("description", description);
        link.put("tags", tags);
        link.put("photo", selectedPhoto);
        link.put("plus18", isPlus18);
        // The fields arrive at the server wrapped under "data", for example
        // {"data":{"url":…,"plus18":false}}.
        return ApiClient.post("draft/" + key, link, new TypeReference<Response<Link>>() {
        });
    }
}
