/*
 * A paged list of users from the API, read through Jackson as a list of Upvoter and drawn as login
 * rows. A tap opens the profile of the tapped voter's author.
 */
package pl.taldedor.droid.fragments.lists.sources;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import pl.taldedor.droid.activities.ProfileActivity;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.data.wykopapiv2.Upvoter;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.list.base.ApiListFragment;
import rx.Observable;

/**
 * A list of users, such as a link's voters; a tap opens the user's profile.
 */
public class VotersFragment extends ApiListFragment<Upvoter> {

    @Override
    protected Observable<Response<ArrayList<Upvoter>>> request(int page) {
        return get(page, new TypeReference<Response<ArrayList<Upvoter>>>() {
        });
    }

    @Override
    protected Upvoter createItemTemplate() {
        return new Upvoter();
    }

    @Override
    protected DataLoader createItemLoader() {
        // The activity is looked up when the row is tapped, and the profile is found by the
        // author's login.
        return new UpvotersDataSource(getActivity(), null, (voter, position) -> ProfileActivity.start(getActivity(), voter.author.getLogin()));
    }
}
