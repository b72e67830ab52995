/*
 * Shows one link with tabs for its comments, related links, diggers, buriers and tags, and lets
 * the user dig, unvote, bury or favourite it. The link comes in as a parcel or is fetched by id;
 * readIntentExtras starts that fetch, and setupViewPager builds the tabs from whatever is known by
 * then. Each network call runs on a new thread and delivers on the main thread, where the result
 * updates currentLink and is rebound through binding. When the user goes back, the possibly
 * changed link is returned as the activity result.
 */
package pl.taldedor.droid.app.links.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;

import lib.core.common.adapters.TabsPagerAdapter;
import app.client.core.ui.links.fragments.BuryByFragment;
import app.client.core.ui.links.fragments.CommentsFragment;
import app.client.core.ui.links.fragments.RelatedFragment;
import app.client.core.databinding.ActivityLinkBinding;
import lib.app.core.utils.BundleUtils;
import lib.core.common.utils.UserMessages;
import lib.core.common.utils.transitions.SharedElementTransitions;
import lib.core.common.services.Analytics;
import app.client.core.services.api.ApiService;
import core.app.common.tools.subscribers.CallbackSubscriber;

import rx.Subscriber;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.DetailsWithPagesActivity;
import pl.taldedor.droid.activities.HostInterfaces;
import pl.taldedor.droid.activities.ProfileActivity;
import pl.taldedor.droid.activities.TagActivity;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.Link;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.data.wykopapiv2.VoteData;
import pl.taldedor.droid.dialogs.BuryDialog;
import pl.taldedor.droid.dialogs.Plus18Dialog;
import pl.taldedor.droid.fragments.DigByFragment;
import pl.taldedor.droid.fragments.TagsFragment;
import util.ViewUtils;

import rx.schedulers.Schedulers;

/**
 * currentLink may be null until loadLink succeeds, so most handlers return early on null; linkId
 * is known either way and keys every fragment and the share text.
 */
public class LinkDetailsActivity extends DetailsWithPagesActivity implements HostInterfaces.AppBarHost {

    @BindView(R.id.digBtn)
    protected View mDigBtn;

    @BindView(R.id.favBtn)
    protected View favBtn;

    protected Link currentLink;
    protected Integer linkId;
    protected Integer commentId;

    @BindView(R.id.appbar)
    protected AppBarLayout appBarLayout;

    @BindView(R.id.coordinatorlayout)
    protected CoordinatorLayout coordinatorLayout;

    ActivityLinkBinding binding;

    /**
     * Request code 1234 is what the caller sees in onActivityResult, where onBackPressed puts the
     * updated link under "KEY_LINK".
     */
    public static void startForResult(final Activity activity, final Link lnk) {
        Intent i = new Intent(activity, LinkDetailsActivity.class);
        i.putExtra("KEY_LINK", lnk);
        activity.startActivityForResult(i, 1234);
    }

    public static void startForResultWithAnimation(final Activity activity, final Link lnk, View view) {
        Intent i = new Intent(activity, LinkDetailsActivity.class);
        i.putExtra("KEY_LINK", lnk);
        // Shared-element transitions need API 21 or higher, so older devices get a plain start
        // with the same extras.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.startActivityForResult(i, 1234, SharedElementTransitions.makeOptions(activity, view));
        } else {
            activity.startActivityForResult(i, 1234);
        }
    }

    public static void start(Context context, Link lnk) {
        Intent i = new Intent(context, LinkDetailsActivity.class);
        i.putExtra("KEY_LINK", lnk);
        context.startActivity(i);
    }

    public static void startWithAnimation(Context context, Link lnk, View view) {
        Intent i = new Intent(context, LinkDetailsActivity.class);
        i.putExtra("KEY_LINK", lnk);
        if (Build.VERSION.SDK_INT >= 21) {
            context.startActivity(i, SharedElementTransitions.makeOptions(context, view));
        } else {
            context.startActivity(i);
        }
    }

    /**
     * Only the id is passed, so readIntentExtras finds no link and calls loadLink; the tabs start
     * with plain labels and no tags tab.
     */
    public static void startById(Context context, int linkId) {
        Intent i = new Intent(context, LinkDetailsActivity.class);
        i.putExtra("KEY_LINK_ID", linkId);
        context.startActivity(i);
    }

    public static void startByIdWithComment(Context context, int linkId, int commentId) {
        Intent i = new Intent(context, LinkDetailsActivity.class);
        i.putExtra("KEY_LINK_ID", linkId);
        i.putExtra("KEY_COMMENT_ID", commentId);
        context.startActivity(i);
    }

    /**
     * A null vote is passed on success, so the link reads as not voted and the next toggleVote
     * digs again.
     */
    private void unvoteLink() {
        ApiService
                .unvote(currentLink.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<Response<VoteData>>(null) {
                    @Override
                    public void onNext(Response<VoteData> response) {
                        applyVoteResponse(response, null);
                    }
                });
    }

    private void digLink() {
        ApiService
                .dig(currentLink.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<Response<VoteData>>(null) {
                    @Override
                    public void onNext(Response<VoteData> voteDataResponse) {
                        applyVoteResponse(voteDataResponse, "dig");
                    }
                });
    }

    /**
     * On an error the server's message is shown and currentLink stays as it was. On success both
     * counts come from the server, and userVote is set from the caller: "dig" after digLink, null
     * after unvoteLink.
     */
    final void applyVoteResponse(Response<VoteData> voteDataResponse, final String userVote) {
        if (voteDataResponse.isError()) {
            UserMessages.showMessage(this, voteDataResponse.getError().getMessagePl());
            return;
        }
        currentLink.voteCount = voteDataResponse.data.voteCount;
        currentLink.buryCount = voteDataResponse.data.buryCount;
        currentLink.userVote = userVote;
        binding.setLink(currentLink);
    }

    /**
     * Failures are dropped: onError does nothing and an error response changes nothing, so the
     * screen keeps its id-only state. On success the tab titles are refreshed, which also runs the
     * adult-content check.
     */
    protected void loadLink() {
        ApiService.getLink(linkId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Link>>() {
                    @Override
                    public void onCompleted() {
                        // required
                    }

                    @Override
                    public void onError(final Throwable t) {
                        // required
                    }

                    @Override
                    public void onNext(final Response<Link> linkResponse) {
                        if (!linkResponse.isError()) {
                            currentLink = linkResponse.data;
                            binding.setLink(currentLink);
                            updateTabTitles();
                        }
                    }
                });
    }

    /**
     * Archived links cannot be buried, so no dialog opens for them; the chosen reason goes
     * straight to ApiService.bury.
     */
    protected void showBuryDialog() {
        if (currentLink == null) {
            return;
        }
        if (!currentLink.archived) {
            new BuryDialog(reason ->
                    ApiService.bury(currentLink.id, reason)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new BuryResponseSubscriber(LinkDetailsActivity.this, null))
            ).show(getSupportFragmentManager(), "burydialog");
        }
    }

    protected void toggleVote() {
        if (currentLink == null) {
            return;
        }
        if (!currentLink.archived) {
            // An empty or null userVote means the user has not voted, so a click digs; any other
            // value unvotes.
            if (TextUtils.isEmpty(currentLink.userVote)) {
                digLink();
            } else {
                unvoteLink();
            }
        }
    }

    /**
     * Needs a non-null currentLink. An 18+ link brings up the dialog if adult content is off in
     * the cache or the user is logged out; either condition alone is enough.
     */
    protected void checkAdultContent() {
        if (currentLink.plus18
                && (!TaldedorApplication.getCache().isAdultContentEnabled()
                || !TaldedorApplication.getSession().isLoggedIn())) {
            showPlus18Dialog();
        }
    }

    @Override
    protected void setupViews() {
        // The layout is inflated through data binding first, because ButterKnife.bind can only
        // find the views once the content view is set.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_link);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // The dig button is wired here by hand, while the fav, author and tag clicks come from the
        // generated binding.
        mDigBtn.setOnClickListener(view -> LinkDetailsActivity.this.toggleVote());
        ViewUtils.setVisible(favBtn, TaldedorApplication.getSession().isLoggedIn());
    }

    protected void setupViewPager(androidx.viewpager.widget.ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());

        // The tab fragments need an id even when only the link object is known, so linkId is taken
        // from it first.
        if (currentLink != null) {
            linkId = currentLink.id;
        }

        CommentsFragment fragment =
                commentId == null ? CommentsFragment.newInstance(linkId)
                        : CommentsFragment.newInstanceWithComment(linkId, commentId);
        // Titles show counts only when the link is known; with no link every count is 0, and
        // withCount leaves the bare label.
        adapter.addFragment(fragment, withCount(getString(R.string.comments), currentLink != null ? currentLink.commentsCount : 0));
        adapter.addFragment(RelatedFragment.newInstance(linkId,
                currentLink != null && currentLink.archived), withCount(getString(R.string.related),
                currentLink != null ? currentLink.relatedCount : 0));
        adapter.addFragment(DigByFragment.newInstance(linkId), withCount(getString(R.string.dig_by),
                (currentLink != null) ? currentLink.voteCount : 0));
        adapter.addFragment(BuryByFragment.newInstance(linkId), withCount(getString(R.string.bury_by),
                (currentLink != null) ? currentLink.buryCount : 0));

        // The tags tab needs the whole link, so it only appears when the link was known at build
        // time, giving five tabs instead of four.
        if (currentLink != null) {
            adapter.addFragment(TagsFragment.newInstance(currentLink), getString(R.string.tags));
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    protected void readIntentExtras(final Bundle savedInstanceState) {
        // Each value comes from BundleUtils.get, which is given both the saved state and the
        // intent extras, so a recreated activity can use what onSaveInstanceState stored.
        currentLink = (Link) BundleUtils.get(savedInstanceState, getIntent().getExtras(), "KEY_LINK");
        linkId = (Integer) BundleUtils.get(savedInstanceState, getIntent().getExtras(), "KEY_LINK_ID");
        commentId = (Integer) BundleUtils.get(savedInstanceState, getIntent().getExtras(), "KEY_COMMENT_ID");
        // A parcelled link's own id wins over any KEY_LINK_ID; without a link, the id is used to
        // fetch it.
        if (currentLink != null) {
            linkId = currentLink.id;
        } else {
            loadLink();
        }
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_link;
    }

    @Override
    protected void trackScreen() {
        // The screen name is a fixed prefix plus the id, so it can be logged before the link
        // itself has loaded.
        Analytics.logScreen(this, "Znalezisko/" + linkId);
    }

    @Override
    protected Intent createShareIntent() {
        // The share text is built from the id, so it works before the link loads; the subject is
        // added only once the title is known.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://www.links.example/link/" + linkId);
        if (currentLink != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, currentLink.getTitle());
        }
        return intent;
    }

    protected void showPlus18Dialog() {
        Plus18Dialog dialog = Plus18Dialog.create();
        dialog.setListener(new Plus18Dialog.Listener() {
            @Override
            public void onConfirm() {
                // Confirming closes the whole screen; cancelling leaves it open with the 18+
                // content showing.
                finish();
            }

            @Override
            public void onCancel() {
                // Required
            }
        });
        dialog.show(getSupportFragmentManager(), "Plus18Tag");
    }

    /**
     * Titles are set by position, so indexes 0–3 must follow the order of addFragment in
     * setupViewPager.
     */
    protected void updateTabTitles() {
        TabsPagerAdapter sectionsAdapter = (TabsPagerAdapter) viewPager.getAdapter();
        sectionsAdapter.setPageTitle(0, withCount(getString(R.string.comments), (currentLink != null) ? currentLink.commentsCount : 0));
        sectionsAdapter.setPageTitle(1, withCount(getString(R.string.related), (currentLink != null) ? currentLink.relatedCount : 0));
        sectionsAdapter.setPageTitle(2, withCount(getString(R.string.dig_by), (currentLink != null) ? currentLink.voteCount : 0));
        sectionsAdapter.setPageTitle(3, withCount(getString(R.string.bury_by), (currentLink != null) ? currentLink.buryCount : 0));
        if (currentLink != null) {
            checkAdultContent();
        }
    }

    /**
     * For example, withCount("Comments", 12) gives "Comments (12)", while a count of 0 or less
     * gives just "Comments".
     */
    protected String withCount(String label, int count) {
        if (count > 0) {
            return label + " (" + count + ")";
        } else {
            return label;
        }
    }

    @Override
    public void onBackPressed() {
        // The link goes back even when it is still null, so the caller must allow an empty result.
        Bundle conData = new Bundle();
        conData.putParcelable("KEY_LINK", currentLink);
        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // binding and the pager's adapter are used here, so setupViews must have run before this
        // point.
        super.onCreate(savedInstanceState);
        if (currentLink != null) {
            binding.setLink(currentLink);
            checkAdultContent();
        }
        setTitle("");
        // The comments fragment gets this activity as its listener only on a fresh start; after
        // recreation this step is skipped.
        if (savedInstanceState == null) {
            // Comments fragment is at position 0
            ((CommentsFragment) ((TabsPagerAdapter) viewPager.getAdapter()).getItem(0)).setListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_LINK", currentLink);
        // linkId is unboxed here, so it must be set by this point, either from the link or from
        // the intent.
        outState.putInt("KEY_LINK_ID", linkId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = super.onCreateOptionsMenu(menu);
        // Guests never see the bury item, and for a known archived link it shows but is disabled.
        MenuItem item = menu.findItem(R.id.menu_item_bury);
        if (!TaldedorApplication.getSession().isLoggedIn()) {
            item.setVisible(false);
        }
        if (currentLink != null) {
            item.setEnabled(!currentLink.archived);
        }
        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_bury) {
            showBuryDialog();
        }
        // The bury dialog opens first, and then every item, bury included, still goes to the
        // superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fakes a nested fling on the app bar's behavior with the given vertical velocity; a layout
     * with no behavior does nothing.
     */
    protected void scrollAppBar(float velocity) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        if (behavior != null) {
            behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, velocity, true);
        }
    }

    @Override
    public void collapseAppBar() {
        // The large positive velocity is meant to push the app bar fully up in a single fling.
        scrollAppBar(10000);
    }

    @OnClick(R.id.favBtn)
    public void onFavClick(final View favBtn) {
        if (currentLink == null) {
            return;
        }

        ApiService.toggleFavorite(currentLink.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        // unused
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // unused
                    }

                    // On success the local favourite flag is flipped, not read back from the
                    // server, so it relies on toggleFavorite's call having really toggled it.
                    @Override
                    public void onNext(final Response response) {
                        if (!response.isError()) {
                            currentLink.isFavorite = !currentLink.isFavorite;
                            binding.setLink(currentLink);
                        } else {
                            UserMessages.showMessage(LinkDetailsActivity.this, response.getError().getMessagePl());
                        }
                    }
                });
    }

    @OnClick(R.id.authorLink)
    public void onAuthorClick(final View tag) {
        if (currentLink != null) {
            ProfileActivity.start(this, currentLink.getAuthor().getLogin());
        }
    }

    @OnClick(R.id.tagLink)
    public void onTagClick(final View tag) {
        // The clicked view's text is used as the tag name, so other view types are ignored.
        if (currentLink != null && tag instanceof TextView) {
            TagActivity.start(this, ((TextView) tag).getText().toString());
        }
    }
}
