/*
 * Shows one link with a data-bound header and a four-tab pager of comments, related links, diggers
 * and buriers. It can be opened with a full Link or only its id. Without a Link, readArguments
 * starts loadLink, whose result is bound into the header and used to rewrite the tab titles with
 * counts. Favorite, dig, undig and bury requests run on a new thread and deliver on the main
 * thread, where they change the shared link field and rebind it. Most handlers return early while
 * link is null, and onBackPressed always hands link back as the result.
 */
package pl.taldedor.droid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import pl.taldedor.droid.R;
import pl.taldedor.droid.adapters.MicroblogPagerAdapter;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.ApiResponse;
import pl.taldedor.droid.data.wykopapiv2.Link;
import pl.taldedor.droid.data.wykopapiv2.LinkVoteCount;
import pl.taldedor.droid.databinding.LinkDetailsBinding;
import pl.taldedor.droid.dialogs.BuryDialog;
import pl.taldedor.droid.dialogs.BuryListener;
import pl.taldedor.droid.fragments.BuriersFragment;
import pl.taldedor.droid.fragments.CommentsFragment;
import pl.taldedor.droid.fragments.DiggersFragment;
import pl.taldedor.droid.fragments.RelatedLinksFragment;
import pl.taldedor.droid.logic.AnalyticsTracker;
import pl.taldedor.droid.logic.api.LoginService;
import pl.taldedor.droid.logic.subscribers.ApiSubscriber;
import pl.taldedor.droid.ui.FavButtonHelper;
import pl.taldedor.droid.utils.ArgumentReader;
import pl.taldedor.droid.utils.Toaster;
import pl.taldedor.droid.utils.transitions.TransitionOptions;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LinkDetailsActivity extends ShareableDetailsActivity {

    /**
     * On Lollipop and later the start carries TransitionOptions built from sharedView; older
     * versions start without them.
     */
    public static void startWithTransition(Context context, Link link, View sharedView) {
        Intent intent = new Intent(context, LinkDetailsActivity.class);
        intent.putExtra("KEY_LINK", link);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(intent,
                    TransitionOptions.create(context, sharedView));
        } else {
            context.startActivity(intent);
        }
    }

    public static void start(Context context, Link link) {
        Intent intent = new Intent(context, LinkDetailsActivity.class);
        intent.putExtra("KEY_LINK", link);
        context.startActivity(intent);
    }

    /**
     * Request code 1234 lets the caller match the RESULT_OK intent that onBackPressed sets.
     */
    public static void startForResultWithTransition(Activity activity, Link link, View sharedView) {
        Intent intent = new Intent(activity, LinkDetailsActivity.class);
        intent.putExtra("KEY_LINK", link);
        // Android LOLLIPOP and greater
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivityForResult(intent, 1234,
                    TransitionOptions.create(activity, sharedView));
        } else {
            activity.startActivityForResult(intent, 1234);
        }
    }

    public static void startForResult(Activity activity, Link link) {
        Intent intent = new Intent(activity, LinkDetailsActivity.class);
        intent.putExtra("KEY_LINK", link);
        activity.startActivityForResult(intent, 1234);
    }

    public static void startById(Context context, int linkId) {
        Intent intent = new Intent(context, LinkDetailsActivity.class);
        intent.putExtra("KEY_LINK_ID", linkId);
        context.startActivity(intent);
    }

    /**
     * A non-null commentId makes setupPager use the CommentsFragment factory that takes both ids.
     */
    public static void startWithComment(Context context, int linkId, int commentId) {
        Intent intent = new Intent(context, LinkDetailsActivity.class);
        intent.putExtra("KEY_LINK_ID", linkId);
        intent.putExtra("KEY_COMMENT_ID", commentId);
        context.startActivity(intent);
    }

    /**
     * The generated ViewBinder assigns this field and clears it on unbind.
     */
    @Bind(R.id.digBtn)
    View mDigBtn;

    @Bind(R.id.favBtn)
    View favBtn;

    protected Link link;
    protected Integer linkId;
    protected Integer commentId;
    /**
     * Created in initViews; onCreate and the network callbacks push link into it so the header
     * redraws.
     */
    LinkDetailsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When link came with the arguments it is bound right after the base setup; otherwise
        // binding waits for loadLink's callback.
        if (link != null) {
            binding.setLink(link);
        }
        setTitle("");
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        link = (Link) ArgumentReader.read(savedInstanceState, getIntent().getExtras(), "KEY_LINK");
        linkId = (Integer) ArgumentReader.read(savedInstanceState, getIntent().getExtras(), "KEY_LINK_ID");
        commentId = (Integer) ArgumentReader.read(savedInstanceState, getIntent().getExtras(), "KEY_COMMENT_ID");
        // A full link's id overrides any KEY_LINK_ID; with no link the activity fetches it by
        // linkId.
        if (link != null) {
            linkId = link.id;
        } else {
            loadLink();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that readArguments reads, so a recreated activity can get the
        // link back from the saved state.
        outState.putParcelable("KEY_LINK", link);
        outState.putInt("KEY_LINK_ID", linkId);
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_link;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        MenuItem menuBury = menu.findItem(R.id.menu_item_bury);
        // Hides only the bury item for logged-out users; the rest of menu_link stays.
        if (!TaldedorApplication.getSession().isLoggedIn()) {
            menuBury.setVisible(false);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_bury) {
            showBuryDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        // Data binding sets the content view and returns the binding. ButterKnife must bind after
        // the layout exists, so that mDigBtn and favBtn are set before the listener and
        // FavButtonHelper use them.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_link);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupPager(viewPager);
        // Must follow setupPager, because the tabs are built from the adapter it installs.
        tabLayout.setupWithViewPager(viewPager);
        // The dig button gets its listener here rather than through ButterKnife, and the click
        // goes to toggleDig.
        mDigBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                toggleDig();
            }
        });
        FavButtonHelper.update(favBtn, TaldedorApplication.getSession().isLoggedIn());
    }

    @Override
    protected void setupPager(ViewPager viewPager) {
        MicroblogPagerAdapter adapter = new MicroblogPagerAdapter(getSupportFragmentManager());
        // Tab order is fixed as 0 comments, 1 related, 2 diggers, 3 buriers, and refreshTabTitles
        // relies on these indices. While link is null every count is 0, so the titles show bare
        // text.
        linkId = link != null ? link.id : linkId;
        if (commentId != null) {
            adapter.addFragment(CommentsFragment.newInstance(linkId, commentId), formatTitle(getString(R.string.comments), link != null ? link.commentCount : 0));
        } else {
            adapter.addFragment(CommentsFragment.newInstance(linkId), formatTitle(getString(R.string.comments), link != null ? link.commentCount : 0));
        }
        adapter.addFragment(RelatedLinksFragment.newInstance(linkId), formatTitle(getString(R.string.related), link != null ? link.relatedCount : 0));
        adapter.addFragment(DiggersFragment.newInstance(linkId), formatTitle(getString(R.string.dig_by), link != null ? link.digCount : 0));
        adapter.addFragment(BuriersFragment.newInstance(linkId), formatTitle(getString(R.string.bury_by), link != null ? link.buryCount : 0));
        viewPager.setAdapter(adapter);
    }

    protected String formatTitle(String text, int number) {
        // For example, ("Comments", 12) gives "Comments (12)"; a count of 0 or less leaves the
        // text unchanged.
        return number > 0 ? text + " (" + number + ")" : text;
    }

    @OnClick(R.id.authorLink)
    public void onAuthorClick(View view) {
        if (link != null) {
            ProfileActivity.start(this, link.getAuthor().getLogin());
        }
    }

    @OnClick(R.id.tagLink)
    public void onTagClick(View view) {
        if (link != null && view instanceof TextView) {
            // The tag name is taken from the clicked view's text.
            TagActivity.start(this, ((TextView) view).getText().toString());
        }
    }

    @OnClick(R.id.favBtn)
    public void onFavClick(View view) {
        if (link == null) {
            return;
        }
        // On success the local favorite flag is flipped rather than read from the response, then
        // rebound. An API error shows its message; a failed request does nothing.
        LoginService.toggleFavorite(link.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        if (apiResponse.isError()) {
                            Toaster.show(LinkDetailsActivity.this, apiResponse.getError().getMessage());
                        } else {
                            link.favorite = !link.favorite;
                            binding.setLink(link);
                        }
                    }
                });
    }

    protected void toggleDig() {
        if (link == null) {
            return;
        }
        // A null or empty userVote means there is no vote, so the button digs. Any other value,
        // including "dig" or "bury", makes it undig.
        if (TextUtils.isEmpty(link.userVote)) {
            dig();
        } else {
            undig();
        }
    }

    private void dig() {
        LoginService.dig(link.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ApiResponse<LinkVoteCount>>(null) {
                    @Override
                    public void onNext(ApiResponse<LinkVoteCount> apiResponse) {
                        // Recording "dig" means the next toggleDig sees a vote and undigs.
                        updateVotes(apiResponse, "dig");
                    }
                });
    }

    private void undig() {
        LoginService.undig(link.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ApiResponse<LinkVoteCount>>(null) {
                    @Override
                    public void onNext(ApiResponse<LinkVoteCount> apiResponse) {
                        // Passing null clears the vote, so the next toggle digs again.
                        updateVotes(apiResponse, null);
                    }
                });
    }

    protected void showBuryDialog() {
        // The dialog returns a reason code that goes straight to bury. The null check runs at
        // selection time because link may still be loading when the dialog opens.
        new BuryDialog(new BuryListener() {
            @Override
            public void onReasonSelected(int reason) {
                if (link == null) {
                    return;
                }
                LoginService.bury(link.id, reason)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<ApiResponse<LinkVoteCount>>(null) {
                            @Override
                            public void onNext(ApiResponse<LinkVoteCount> apiResponse) {
                                // updateVotes already shows the error toast, so the confirmation
                                // toast is shown only when the response has no error.
                                updateVotes(apiResponse, "bury");
                                if (!apiResponse.isError()) {
                                    Toaster.show(LinkDetailsActivity.this, getString(R.string.buried));
                                }
                            }
                        });
            }
        }).show(getSupportFragmentManager(), "burydialog");
    }

    /**
     * On an error the message is shown and link is left unchanged. Otherwise the dig and bury
     * counts are copied from the response, userVote is recorded and the header is rebound. Tab
     * titles keep their earlier counts until refreshTabTitles runs.
     */
    private void updateVotes(ApiResponse<LinkVoteCount> apiResponse, String userVote) {
        if (apiResponse.isError()) {
            Toaster.show(this, apiResponse.getError().getMessage());
            return;
        }
        link.digCount = apiResponse.data.digCount;
        link.buryCount = apiResponse.data.buryCount;
        link.userVote = userVote;
        binding.setLink(link);
    }

    /**
     * On success this replaces link, rebinds the header and refreshes the tab titles. An API error
     * or a failed request leaves link as it was, so the handlers that need it keep returning
     * early.
     */
    protected void loadLink() {
        LoginService.getLink(linkId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<Link>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ApiResponse<Link> apiResponse) {
                        if (!apiResponse.isError()) {
                            link = apiResponse.data;
                            binding.setLink(link);
                            refreshTabTitles();
                        }
                    }
                });
    }

    protected void refreshTabTitles() {
        // Assumes setupPager installed a MicroblogPagerAdapter; indices 0 to 3 follow its tab
        // order.
        MicroblogPagerAdapter adapter = (MicroblogPagerAdapter) viewPager.getAdapter();
        adapter.setTitle(0, formatTitle(getString(R.string.comments), link != null ? link.commentCount : 0));
        adapter.setTitle(1, formatTitle(getString(R.string.related), link != null ? link.relatedCount : 0));
        adapter.setTitle(2, formatTitle(getString(R.string.dig_by), link != null ? link.digCount : 0));
        adapter.setTitle(3, formatTitle(getString(R.string.bury_by), link != null ? link.buryCount : 0));
    }

    @Override
    protected Intent createShareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Uses linkId, which readArguments and setupPager set from link.id whenever a link is
        // present.
        String text = "http://www.portal.example/link/" + linkId;
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (link != null) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, link.getTitle());
        }
        return sendIntent;
    }

    @Override
    protected void trackScreen() {
        AnalyticsTracker.track(this, "Znalezisko/" + linkId);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every back press; KEY_LINK holds null if the link never arrived.
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_LINK", link);
        Intent returnIntent = new Intent();
        returnIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }
}
