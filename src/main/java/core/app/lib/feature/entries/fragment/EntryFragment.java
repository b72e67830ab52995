/*
 * Shows one microblog entry followed by its comments as a single list, fetched in one request from
 * "entry/<id>". The factories store that path and the comment to reveal in the arguments. request
 * loads the entry, keeps it in the entry field and flattens it into rows. showPage then scrolls to
 * the row of the stored comment.
 */
package core.app.lib.feature.entries.fragment;

import android.os.Parcelable;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import core.app.common.tools.api.ApiClient;
import pl.taldedor.droid.data.wykopapiv2.Entry;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.list.adapters.ItemsLoader;
import pl.taldedor.droid.fragments.list.base.ApiListFragment;
import rx.Observable;

/**
 * One entry with its comments, fetched by its id; opened at a comment, the list shows that comment.
 */
public class EntryFragment extends ApiListFragment<Parcelable> {
    private Entry entry;

    /**
     * Keeps the given entry at once, so getEntry has it before the load finishes. A comment id of
     * 0 asks for no scroll.
     */
    public static EntryFragment newInstance(Entry entry) {
        EntryFragment fragment = newInstanceById(entry.id, 0);
        fragment.entry = entry;
        return fragment;
    }

    public static EntryFragment newInstanceById(int entryId, int commentId) {
        EntryFragment fragment = withPath(new EntryFragment(), "entry/" + entryId);
        fragment.getArguments().putInt("comment_id", commentId);
        return fragment;
    }

    public Entry getEntry() {
        return entry;
    }

    @Override
    protected Observable<Response<ArrayList<Parcelable>>> request(int page) {
        Response<ArrayList<Parcelable>> rows = new Response<>();
        rows.data = new ArrayList<>();
        // The whole entry arrives on page 1, so any later page answers an empty list at once, with
        // no request.
        if (page > 1) {
            return Observable.just(rows);
        }
        return ApiClient.get(getArguments().getString("path"), new TypeReference<Response<Entry>>() {
        }).map(response -> {
            // The API error is carried over. When there is no data the rows stay empty, so a
            // failed load gives zero rows along with the error.
            rows.error = response.error;
            if (response.data != null) {
                entry = response.data;
                rows.data.add(entry);
                // Row 0 is the entry itself and the comments follow in their order: an entry with
                // 3 comments gives 4 rows.
                rows.data.addAll(entry.comments);
            }
            return rows;
        });
    }

    @Override
    protected void showPage(ArrayList<Parcelable> page) {
        super.showPage(page);
        // 0 means no comment was asked for. The entry row is skipped and every other row is read
        // as a comment. Each match scrolls, so the last match wins.
        int commentId = getArguments().getInt("comment_id");
        for (int i = 0; i < items.size(); i++) {
            if (commentId != 0 && !(items.get(i) instanceof Entry) && ((pl.taldedor.droid.data.wykopapiv2.Comment) items.get(i)).id == commentId) {
                mainList.scrollToPosition(i);
            }
        }
    }

    @Override
    protected Parcelable createItemTemplate() {
        return new Entry();
    }

    @Override
    protected DataLoader createItemLoader() {
        return new ItemsLoader(getActivity(), null, false, (item, position) -> {
        });
    }
}
