/*
 * Shows one microblog entry as a single-page pager and hands that entry back to the caller on back
 * press. The static starters put either a whole Entry parcel or just an entry id (optionally with
 * a comment id) into the intent. readArguments copies these extras into the fields, which
 * setupViewPager uses to pick the EntryFragment factory. onBackPressed reads the entry back from
 * that first page, and the share item builds a plain-text intent from the same fields.
 */
package pl.taldedor.droid.app.microblog.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import lib.core.common.adapters.TabsPagerAdapter;
import core.app.lib.feature.entries.fragment.EntryFragment;
import core.app.lib.ui.MenuTinter;
import lib.core.common.services.Analytics;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.DetailsActivity;
import pl.taldedor.droid.data.wykopapiv2.Entry;

public class EntryDetailsActivity extends DetailsActivity {

	/**
	 * Stays null when started by id only; setupViewPager and createShareIntent then fall back to
	 * entryId.
	 */
	protected Entry entry = null;
	protected int entryId;
	protected int commentId;

	public static void startForResult(Activity activity, Entry entry) {
		Intent intent = new Intent(activity, EntryDetailsActivity.class);
		intent.putExtra("KEY_ENTRY", entry);
		// Only this starter asks for a result; the caller gets it under request code 1234 once
		// onBackPressed sets it.
		activity.startActivityForResult(intent, 1234);
	}

	public static void startWithEntry(Context context, Entry entry) {
		Intent intent = new Intent(context, EntryDetailsActivity.class);
		intent.putExtra("KEY_ENTRY", entry);
		context.startActivity(intent);
	}

	public static void startWithEntryId(Context context, int entryId) {
		Intent intent = new Intent(context, EntryDetailsActivity.class);
		intent.putExtra("KEY_ENTRY_ID", entryId);
		context.startActivity(intent);
	}

	public static void startWithEntryAndComment(Context context, int entryId, int commentId) {
		Intent intent = new Intent(context, EntryDetailsActivity.class);
		intent.putExtra("KEY_ENTRY_ID", entryId);
		intent.putExtra("KEY_COMMENT_ID", commentId);
		context.startActivity(intent);
	}

	@Override
	protected void trackScreen() {
		Analytics.logScreen(this, "Wpis/" + entryId);
	}

	@Override
	public void onBackPressed() {
		// Return the possibly updated entry (without its comments) to the caller
		if (viewPager.getAdapter() instanceof TabsPagerAdapter &&
				((TabsPagerAdapter) viewPager.getAdapter()).getFragment(0) instanceof EntryFragment) {
			Bundle data = new Bundle();
			Entry entry =  ((EntryFragment) ((TabsPagerAdapter) viewPager.getAdapter())
					.getFragment(0)).getEntry();
			// A null entry from the fragment is still put into the result, as a null parcelable
			// under KEY_ENTRY.
			if (entry != null) {
				entry.comments = null;
			}
			data.putParcelable("KEY_ENTRY", entry);

			Intent intent = new Intent();
			intent.putExtras(data);
			setResult(Activity.RESULT_OK, intent);
		}
		// setResult has to run before the default back handling finishes the activity, or the
		// caller would not receive it.
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share, menu);
		MenuTinter.tint(menu, this, android.R.color.white);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_share) {
			Intent shareIntent = createShareIntent();
			if (shareIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(Intent.createChooser(shareIntent, getString(R.string.action_share)));
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void readArguments(Bundle savedState) {
		Bundle data = getIntent().getExtras();
		if (data == null) {
			return;
		}
		if (data.containsKey("KEY_ENTRY")) {
			entry = data.getParcelable("KEY_ENTRY");
			// A KEY_ENTRY_ID extra checked next overrides this id when both are present.
			entryId = entry.id;
		}
		if (data.containsKey("KEY_ENTRY_ID")) {
			entryId = data.getInt("KEY_ENTRY_ID");
		}
		// commentId stays 0 unless given, and only the by-id factory in setupViewPager receives
		// it.
		if (data.containsKey("KEY_COMMENT_ID")) {
			commentId = data.getInt("KEY_COMMENT_ID");
		}
	}

	@Override
	protected void setupViewPager(androidx.viewpager.widget.ViewPager viewPager) {
		TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
		if (entry != null) {
			adapter.addFragment(EntryFragment.newInstance(entry));
		} else {
			adapter.addFragment(EntryFragment.newInstanceById(entryId, commentId));
		}
		viewPager.setAdapter(adapter);
	}

	protected Intent createShareIntent() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, "https://www.microblog.example/wpis/" + (entry != null ? entry.id : entryId));
		if (entry != null && entry.body != null) {
			// The subject is at most the first 100 characters: a 250-character body gives
			// characters 0 to 99, a 40-character body is used whole.
			int length = entry.body.length();
			share.putExtra(Intent.EXTRA_SUBJECT, entry.body.substring(0, length > 100 ? 100 : length));
		}
		return share;
	}
}
