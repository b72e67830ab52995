/*
 * Shows a private conversation with one user, whose login comes from the "key_login" extra or from
 * saved state. The DetailsActivity lifecycle reads the login, builds the views and fills the pager
 * with a single ConversationFragment. The title shows the login. The menu adds a delete action
 * that asks for confirmation, then calls ConversationsApi off the main thread.
 */
package pl.taldedor.droid.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import lib.core.common.adapters.TabsPagerAdapter;
import lib.core.common.services.Analytics;
import lib.core.common.services.VisitTracker;
import lib.core.common.services.api.ConversationsApi;
import lib.app.core.utils.BundleUtils;

import pl.taldedor.droid.R;
import pl.taldedor.droid.dialogs.ConfirmDialog;
import pl.taldedor.droid.fragments.ConversationFragment;

import rx.schedulers.Schedulers;

public class ConversationActivity extends DetailsActivity {

    /**
     * Filled by readArguments, which the parent's onCreate calls before initViews and
     * setupViewPager, so it is already set when setTitle and the pager use it.
     */
    private String login;

    public static void startConversation(Context context, String login) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("key_login", login);
        context.startActivity(intent);
    }

    @Override
    protected void trackScreen() {
        // The screen name includes the login, so each conversation is reported separately, for
        // example "Rozmowa prywatna/anna" for login "anna".
        Analytics.logScreen(this, "Rozmowa prywatna/" + login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            VisitTracker.track(this);
        }
        // Runs after super.onCreate, so login already holds the value read by readArguments.
        setTitle(login);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_conversation, menu);
        // The delete item is inflated before super runs, so any items the parent adds follow it.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_delete:
                confirmDelete();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key the launch intent uses, so after re-creation BundleUtils can
        // read it from either source.
        outState.putString("key_login", login);
    }

    @Override
    protected void initViews() {
        // Uses the layout variant without behaviour instead of the parent's activity_details, and
        // repeats the parent's binding and toolbar steps because it replaces that method entirely.
        setContentView(R.layout.activity_details_without_behaviour);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        this.login = (String) BundleUtils.get(bundle, getIntent().getExtras(), "key_login");
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        // Added without a title, since this screen shows one page and no tabs.
        adapter.addFragment(ConversationFragment.newInstance(login));
        viewPager.setAdapter(adapter);
    }

    protected void confirmDelete() {
        ConfirmDialog dialog = ConfirmDialog.newInstance();
        dialog.setConfirmAction(() -> {
            // The request is subscribed on a new thread and its result is observed on the main
            // thread, so the subscriber can touch the UI. Nothing is sent until the user confirms
            // in the dialog.
            ConversationsApi
                    .deleteConversation(login)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DeleteConversationSubscriber(ConversationActivity.this, null));
        });
        dialog.show(getSupportFragmentManager(), "ConfirmDialog");
    }

}
