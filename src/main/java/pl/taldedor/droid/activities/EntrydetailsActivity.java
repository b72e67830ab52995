package pl.taldedor.droid.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterMycommentslist;
import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Entry;
import pl.taldedor.droid.data.Mycomment;
import pl.taldedor.droid.logic.Entries;

/**
 * Wpis mikrobloga ("id") z odpowiedziami; "commentId" wskazuje odpowiedź, do której przewinąć.
 */
public class EntrydetailsActivity extends ActionbarActivity {

	Entry entry;
	ArrayList<Mycomment> comments = new ArrayList<Mycomment>();
	ArrayAdapterMycommentslist commentsListAdapterInstance;
	ListView mainList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linkdetails);
		setTitle("Wpis");
		mainList = (ListView) findViewById(R.id.mainlist);
		commentsListAdapterInstance = new ArrayAdapterMycommentslist(this, android.R.layout.activity_list_item, comments);
		mainList.setAdapter(commentsListAdapterInstance);
		new LoadEntryTask().execute(getIntent().getExtras().getInt("id"));
		mGaTracker.sendView("/entry/" + getIntent().getExtras().getInt("id"));
		attachSlidingMenu();
	}

	private class LoadEntryTask extends AsyncTask<Integer, Void, Entry> {
		@Override
		protected Entry doInBackground(Integer... id) {
			while (loginInProgress) {}
			return Entries.getEntry(context, id[0]);
		}

		@Override
		protected void onPostExecute(Entry result) {
			if (showError(Entries.getError())) {
				return;
			}
			entry = result;
			((TextView) findViewById(R.id.LinkTitle)).setText(entry.author);
			((TextView) findViewById(R.id.LinkDesc)).setText(Html.fromHtml(entry.body));
			((TextView) findViewById(R.id.linkInformation)).setText("+" + entry.vote_count + " | " + Helpers.dateAgo(entry.date));
			comments.addAll(entry.comments);
			commentsListAdapterInstance.notifyDataSetChanged();
			if (getIntent().hasExtra("commentId")) {
				mainList.setSelection(commentsListAdapterInstance.findComment(getIntent().getExtras().getInt("commentId")));
			}
		}
	}
}
