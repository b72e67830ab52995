/*
 * Fills an ArrayAdapter with tag suggestions once, when it is built. The tags list is fetched
 * through ApiClient.get on the io scheduler. On the main thread, each tag name is added with a
 * leading '#'. An error answer or a failed request adds nothing, so the adapter stays empty.
 */
package pl.taldedor.droid.controllers.inputform;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import core.app.common.tools.api.ApiClient;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.data.wykopapiv2.Tag;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Suggests the site's tags for the word being written.
 */
public class AutocompleteAdapter extends ArrayAdapter<String> {

    public AutocompleteAdapter(Context context, int layout) {
        super(context, layout);
        ApiClient.get("tags", new TypeReference<Response<ArrayList<Tag>>>() {
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (!response.isError()) {
                for (Tag tag : response.data) {
                    add("#" + tag.tag);
                }
            }
        }, error -> {
        });
    }
}
