/*
 * Shows, in a dialog, the users who upvoted one entry, whose id arrives in the fragment arguments.
 * When no voters are held yet, they are fetched from the API on a background thread, shown through
 * a BaseVotersAdapter fed by an UpvotersDataSource, and kept in the upvoters field so they are
 * saved with the instance state and need no second request. The lifecycle sets the order: onCreate
 * restores the id and list, onCreateView binds the views, onResume builds the data source and
 * adapter and then loads or shows voters, and onPause cancels a request still running.
 */
package pl.taldedor.droid.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core.app.common.tools.api.ApiClient;
import lib.app.core.utils.BundleUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.ProfileActivity;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.data.wykopapiv2.Upvoter;
import pl.taldedor.droid.data.wykopapiv2.User;
import pl.taldedor.droid.fragments.list.adapters.BaseVotersAdapter;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.lists.sources.UpvotersDataSource;
import util.ViewUtils;

import rx.schedulers.Schedulers;

/**
 * {@link DialogFragment} with entry likers.
 */
public class EntryVotersDialog extends DialogFragment {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.mainList)
    RecyclerView mainList;

    private int entryId;
    /**
     * A null or empty list means nothing has been loaded yet; onResume checks this to decide
     * whether to send a request.
     */
    protected ArrayList<Upvoter> upvoters;
    protected DataLoader voterDataSource;
    protected BaseVotersAdapter<Response<User>> adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Keeps the running request so that onPause can cancel it.
     */
    private Subscription votersSubscription;

    private void showProgress() {
        ViewUtils.show(progressBar);
        ViewUtils.hide(mainList);
    }

    private void showList() {
        ViewUtils.hide(progressBar);
        ViewUtils.show(mainList);
    }

    /**
     * Stores the id under "entry_id", the same key that restoreState and saveState use.
     */
    public static EntryVotersDialog newInstance(int eventId) {
        EntryVotersDialog dialog = new EntryVotersDialog();

        Bundle args = new Bundle();
        args.putInt("entry_id", eventId);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog takes its theme from the application cache.
        return new Dialog(getActivity(), TaldedorApplication.getCache().getDialogTheme());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.voters);

        View v = inflater.inflate(R.layout.dialog_voters, null);

        // Fills progressBar and mainList; onResume depends on these fields, so binding has to
        // happen here first.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The data source and adapter are rebuilt on every resume, so they start from the current
        // upvoters list.
        voterDataSource = createDataSource();
        adapter = createAdapter();
        mainList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainList.setAdapter(adapter);

        // With a missing or empty list a request is sent; otherwise the kept voters are shown
        // without touching the network.
        if (upvoters == null || upvoters.size() == 0) {
            loadVoters();
        } else {
            showVoters(upvoters);
        }

        // The progress bar stays visible until a callback of the request calls showList.
        if (upvoters != null && upvoters.size() > 0) {
            showList();
        } else {
            showProgress();
        }
    }

    @Override
    public void onPause() {
        // Cancels a request still in flight; because upvoters was not filled, the next onResume
        // sends the request again.
        if (votersSubscription != null) {
            votersSubscription.unsubscribe();
            votersSubscription = null;
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @SuppressWarnings("unchecked")
    protected BaseVotersAdapter createAdapter() {
        layoutManager = new LinearLayoutManager(getActivity());
        return new BaseVotersAdapter(getActivity(), layoutManager, voterDataSource);
    }

    protected DataLoader createDataSource() {
        // Tapping a voter opens the profile of that voter's author login.
        return new UpvotersDataSource(getActivity(), upvoters, (s, position) -> ProfileActivity.start(getContext(), s.author.getLogin()));
    }

    protected rx.Observable createVotersRequest() {
        return ApiClient.getEntryUpvoters(entryId);
    }

    protected void loadVoters() {
        showProgress();
        // The network call runs on a new thread, while the callbacks run on the main thread
        // because they change views.
        votersSubscription = createVotersRequest()
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<ArrayList<Upvoter>>>() {
                    @Override
                    public void onCompleted() {
                        showList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error hides the progress bar as well, so the user sees the list,
                        // which may be empty, instead of endless loading.
                        showList();
                    }

                    @Override
                    public void onNext(Response<ArrayList<Upvoter>> response) {
                        // Responses flagged as errors leave both the list on screen and the kept
                        // upvoters unchanged.
                        if (!response.isError()) {
                            showVoters(response.data);
                            if (upvoters == null) {
                                upvoters = new ArrayList<>();
                            }
                            // The loaded voters are added to the field so saveState can store them
                            // and later resumes can skip the request.
                            upvoters.addAll(response.data);
                        }
                    }
                });
    }

    protected void showVoters(ArrayList<Upvoter> upvoters) {
        showList();
        adapter.setItems(upvoters, true);
    }

    protected void restoreState(Bundle savedInstanceState) {
        // Each key is looked up through BundleUtils.get with both the saved state and the
        // arguments; on first creation only the arguments exist, and they hold "entry_id" but no
        // "KEY_VOTERS".
        entryId = (Integer) BundleUtils.get(savedInstanceState, getArguments(), "entry_id");
        upvoters = (ArrayList) BundleUtils.get(savedInstanceState, getArguments(), "KEY_VOTERS");
    }

    protected void saveState(Bundle outState) {
        outState.putInt("entry_id", entryId);
        // The voters are stored as a parcelable list under "KEY_VOTERS", which restoreState reads
        // back.
        outState.putParcelableArrayList("KEY_VOTERS", upvoters);
    }
}
