/*
 * Lists tags either from the API at the arguments' path or, for a link, from the link's own tag
 * text with no request. Both kinds show as #name rows that open TagActivity.
 */
package pl.taldedor.droid.fragments;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import pl.taldedor.droid.activities.TagActivity;
import pl.taldedor.droid.data.wykopapiv2.Link;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.data.wykopapiv2.Tag;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.list.adapters.TextLoader;
import pl.taldedor.droid.fragments.list.base.ApiListFragment;
import rx.Observable;

/**
 * A list of tags: a link's tags, or the tags most used on the site; a tap opens the tag.
 */
public class TagsFragment extends ApiListFragment<Tag> {

    public static TagsFragment newInstance() {
        return withPath(new TagsFragment(), "tags");
    }

    public static TagsFragment newInstance(Link link) {
        // A null path marks the link case; request then reads link_tags instead of the API.
        TagsFragment fragment = withPath(new TagsFragment(), null);
        fragment.getArguments().putString("link_tags", link.tags);
        return fragment;
    }

    @Override
    protected Observable<Response<ArrayList<Tag>>> request(int page) {
        String linkTags = getArguments().getString("link_tags");
        if (linkTags == null) {
            return get(page, new TypeReference<Response<ArrayList<Tag>>>() {
            });
        }
        Response<ArrayList<Tag>> tags = new Response<>();
        tags.data = new ArrayList<>();
        // Only page 1 holds the tags; any later page is empty, which ends the paging. Splitting
        // "#android #java" on runs of spaces and # gives "", "android" and "java", and the empty
        // leading piece is skipped below.
        for (String tag : page == 1 ? linkTags.split("[\\s#]+") : new String[0]) {
            if (!tag.isEmpty()) {
                tags.data.add(new Tag(tag));
            }
        }
        return Observable.just(tags);
    }

    @Override
    protected Tag createItemTemplate() {
        return new Tag();
    }

    @Override
    protected DataLoader createItemLoader() {
        return new TextLoader<Tag>(getActivity(), null, tag -> "#" + tag.tag, (tag, position) -> TagActivity.start(getActivity(), tag.tag));
    }
}
