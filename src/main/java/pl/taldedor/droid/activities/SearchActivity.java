/*
 * Searches links or entries for the typed query and shows the results in one list, or opens
 * ProfileslistActivity for profiles. Each button runs SearchTask with the trimmed query and a
 * kind, "links" or "entries". The task replaces the matching list field in the background and then
 * gives the list view a new adapter of that kind. Tapping a row opens link details with the Link
 * as a Bundle, or entry details with the entry id, chosen by the row's type.
 */
package pl.taldedor.droid.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterEntrieslist;
import pl.taldedor.droid.ArrayAdapterLinkslist;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Entry;
import pl.taldedor.droid.data.Link;
import pl.taldedor.droid.logic.Entries;
import pl.taldedor.droid.logic.Links;

/**
 * Szukanie: znaleziska i wpisy pokazuje tutaj, profile w ProfileslistActivity.
 */
public class SearchActivity extends ActionbarActivity implements AdapterView.OnItemClickListener {

	ListView mainList;
	/**
	 * Both lists are replaced by each search of their kind, not refilled, since every result gets
	 * a fresh adapter.
	 */
	ArrayList<Link> links = new ArrayList<Link>();
	ArrayList<Entry> entries = new ArrayList<Entry>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_v1);
		setTitle("Szukaj");
		// The refresh button is hidden, as searches run only from the buttons below.
		hideRefresh();
		mainList = (ListView) findViewById(R.id.mainlist);
		mainList.setOnItemClickListener(this);
		findViewById(R.id.searchLinks).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new SearchTask().execute(query(), "links");
			}
		});
		findViewById(R.id.searchEntries).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new SearchTask().execute(query(), "entries");
			}
		});
		findViewById(R.id.searchProfiles).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Profiles are searched by another screen, which gets the query as
				// SearchManager.QUERY.
				startActivity(new Intent(context, ProfileslistActivity.class).putExtra(SearchManager.QUERY, query()));
			}
		});
		attachSlidingMenu();
	}

	/**
	 * Trimmed, so "  abc " searches for "abc".
	 */
	protected String query() {
		return ((EditText) findViewById(R.id.searchQuery)).getText().toString().trim();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// The row's type picks the target, because the adapter in place may hold either kind.
		if (item instanceof Link) {
			startActivity(new Intent(this, LinkdetailsActivity.class).putExtra("link", ((Link) item).toBundle()));
		} else {
			startActivity(new Intent(this, EntrydetailsActivity.class).putExtra("id", ((Entry) item).id));
		}
	}

	private class SearchTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// Spins until the base screen's loginInProgress flag is false before searching.
			while (loginInProgress) {}
			// Any kind other than "links" searches entries.
			if (params[1].equals("links")) {
				links = Links.searchLinks(context, params[0]);
				// The Boolean tells onPostExecute which list was filled: true for links, false for
				// entries.
				return true;
			}
			entries = Entries.searchEntries(context, params[0]);
			return false;
		}

		@Override
		protected void onPostExecute(Boolean showLinks) {
			if (showLinks) {
				showError(Links.getError());
				// A new adapter per search lets the one list switch between links and entries.
				mainList.setAdapter(new ArrayAdapterLinkslist(context, android.R.layout.activity_list_item, links));
			} else {
				showError(Entries.getError());
				mainList.setAdapter(new ArrayAdapterEntrieslist(context, android.R.layout.activity_list_item, entries));
			}
		}
	}
}
