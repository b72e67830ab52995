/*
 * Shows a single microblog entry in a one-page pager, opened with either a full Entry or only its
 * id (optionally with a comment id). The static starters put those values into intent extras.
 * readArguments reads them back through ArgumentReader, and setupPager picks the fragment factory
 * that matches what arrived. The share menu and analytics use the entry or the id. When the
 * pager's first fragment is an EntryDetailsFragment, pressing back returns that fragment's current
 * entry as the result, so a caller that used startForResult can refresh its copy.
 */
package pl.taldedor.droid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import pl.taldedor.droid.R;
import pl.taldedor.droid.adapters.MicroblogPagerAdapter;
import pl.taldedor.droid.data.wykopapiv2.Entry;
import pl.taldedor.droid.fragments.EntryDetailsFragment;
import pl.taldedor.droid.logic.AnalyticsTracker;
import pl.taldedor.droid.utils.ArgumentReader;
import pl.taldedor.droid.utils.MenuIconTinter;

public class EntryDetailsActivity extends DetailsActivity {

    protected Entry entry;
    protected Integer entryId;
    protected Integer commentId;

    /**
     * Passing the whole entry makes setupPager take the Entry branch, so any KEY_ENTRY_ID or
     * KEY_COMMENT_ID is ignored for the fragment.
     */
    public static void start(Context context, Entry entry) {
        Intent intent = new Intent(context, EntryDetailsActivity.class);
        intent.putExtra("KEY_ENTRY", entry);
        context.startActivity(intent);
    }

    /**
     * Uses the same extra as start but launches with request code 1234, so the RESULT_OK intent
     * carrying KEY_ENTRY that onBackPressed sets reaches the caller's onActivityResult.
     */
    public static void startForResult(Activity activity, Entry entry) {
        Intent intent = new Intent(activity, EntryDetailsActivity.class);
        intent.putExtra("KEY_ENTRY", entry);
        activity.startActivityForResult(intent, 1234);
    }

    public static void startById(Context context, int entryId) {
        Intent intent = new Intent(context, EntryDetailsActivity.class);
        intent.putExtra("KEY_ENTRY_ID", entryId);
        context.startActivity(intent);
    }

    /**
     * The comment id only reaches the fragment when no Entry extra exists, because setupPager
     * passes commentId only in its id-based branch.
     */
    public static void startWithComment(Context context, int entryId, int commentId) {
        Intent intent = new Intent(context, EntryDetailsActivity.class);
        intent.putExtra("KEY_ENTRY_ID", entryId);
        intent.putExtra("KEY_COMMENT_ID", commentId);
        context.startActivity(intent);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // The casts assume each key was stored as an Entry or an Integer; a missing key leaves the
        // field null.
        entry = (Entry) ArgumentReader.read(savedInstanceState, getIntent().getExtras(), "KEY_ENTRY");
        entryId = (Integer) ArgumentReader.read(savedInstanceState, getIntent().getExtras(), "KEY_ENTRY_ID");
        // Fills entryId from the entry when only KEY_ENTRY was given. For example, start with an
        // entry whose id is 42 has no KEY_ENTRY_ID, so entryId becomes 42 and trackScreen reports
        // 42 instead of null.
        if (entryId == null && entry != null) {
            entryId = entry.id;
        }
        commentId = (Integer) ArgumentReader.read(savedInstanceState, getIntent().getExtras(), "KEY_COMMENT_ID");
    }

    @Override
    protected void setupPager(ViewPager viewPager) {
        MicroblogPagerAdapter adapter = new MicroblogPagerAdapter(getSupportFragmentManager());
        if (entry != null) {
            adapter.addFragment(EntryDetailsFragment.newInstance(entry));
        } else {
            adapter.addFragment(EntryDetailsFragment.newInstance(entryId, commentId));
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_share, menu);
        // Tinting runs after inflation so it reaches the share item just added.
        MenuIconTinter.tint(menu, this, android.R.color.white);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_share) {
            startActivity(createShareIntent());
        }
        return super.onOptionsItemSelected(item);
    }

    protected Intent createShareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Prefers the loaded entry's id and falls back to entryId from the arguments.
        String text = "http://www.portal.example/wpis/" + (entry != null ? entry.id : entryId);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (entry != null) {
            // The subject is at most the first 100 characters of the body: a 40-character body is
            // used whole, and a 250-character body is cut to characters 0 through 99.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, entry.body.substring(0, entry.body.length() > 100 ? 100 : entry.body.length()));
        }
        return sendIntent;
    }

    @Override
    protected void trackScreen() {
        AnalyticsTracker.track(this, "Wpis/" + entryId);
    }

    @Override
    public void onBackPressed() {
        // A result is set only when the adapter and its first fragment have the expected types;
        // otherwise back proceeds with no result set here.
        if (viewPager.getAdapter() instanceof MicroblogPagerAdapter
                && ((MicroblogPagerAdapter)viewPager.getAdapter()).getFragment(0) instanceof EntryDetailsFragment) {

            Bundle bundle = new Bundle();
            // Takes the entry from the fragment rather than the field, so changes made inside the
            // fragment reach the caller.
            bundle.putParcelable("KEY_ENTRY", ((EntryDetailsFragment)(((MicroblogPagerAdapter)viewPager.getAdapter()).getFragment(0))).getEntry());
            Intent returnIntent = new Intent();
            returnIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        super.onBackPressed();
    }
}
