/*
 * Loads a link's comments page by page through ApiListFragment, from the path set in newInstance.
 * When opened with a comment id, each shown page triggers a search for that id. On the first
 * match, the list scrolls to it, the host set through setListener collapses its app bar, and the
 * id is removed so that later pages do not scroll again. Without a listener, only the scroll
 * happens.
 */
package app.client.core.ui.links.fragments;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import pl.taldedor.droid.activities.HostInterfaces;
import pl.taldedor.droid.data.wykopapiv2.Comment;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.list.adapters.ItemsLoader;
import pl.taldedor.droid.fragments.list.base.ApiListFragment;
import rx.Observable;

/**
 * A link's comments. Opened at a comment, the list shows that comment once it has loaded, with the
 * host's app bar collapsed.
 */
public class CommentsFragment extends ApiListFragment<Comment> {
    private HostInterfaces.AppBarHost listener;

    public static CommentsFragment newInstance(int linkId) {
        return withPath(new CommentsFragment(), "link/" + linkId + "/comments");
    }

    public static CommentsFragment newInstanceWithComment(int linkId, int commentId) {
        CommentsFragment fragment = newInstance(linkId);
        fragment.getArguments().putInt("comment_id", commentId);
        return fragment;
    }

    public void setListener(HostInterfaces.AppBarHost listener) {
        this.listener = listener;
    }

    @Override
    protected Observable<Response<ArrayList<Comment>>> request(int page) {
        return get(page, new TypeReference<Response<ArrayList<Comment>>>() {
        });
    }

    @Override
    protected void showPage(ArrayList<Comment> page) {
        super.showPage(page);
        int commentId = getArguments().getInt("comment_id");
        // Searches all loaded items, not just the new page, so a comment is found on the page
        // where it first appears.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == commentId) {
                mainList.scrollToPosition(i);
                if (listener != null) {
                    listener.collapseAppBar();
                }
                // Removing the id stops the search after one match; while no page holds it, each
                // new page searches again.
                getArguments().remove("comment_id");
                break;
            }
        }
    }

    @Override
    protected Comment createItemTemplate() {
        return new Comment();
    }

    @Override
    protected DataLoader createItemLoader() {
        return new ItemsLoader(getActivity(), null, true, null);
    }
}
