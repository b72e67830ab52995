/*
 * Shows a paged list of links of one type, fetched by Links.getLinks on a background LoadLinksTask
 * and appended to the list behind the adapter. The activity and the task share links, page and
 * loading. The scroll listener starts the next page only while loading is clear, and the task
 * clears it again only when a page adds rows. A list kept over a configuration change is reused
 * without a fetch. Tapping a row opens LinkdetailsActivity with that link as a bundle.
 */
package pl.taldedor.droid.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterLinkslist;
import pl.taldedor.droid.LinkArrayList;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Link;
import pl.taldedor.droid.logic.Links;

public class LinkslistActivity extends ActionbarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	protected static final int ACTIVITY_MENU_REFRESH = 4;
	
	protected String type;
	protected String title;
	protected boolean withPagination;
	ArrayAdapterLinkslist linksListAdapterInstance;
	protected ListView mainList;
	protected LinkArrayList<Link> links = new LinkArrayList<Link>();
	protected int page = 1;
	protected String sort = "";
	boolean loading = false;
	protected static LoadLinksTask llt;
	protected View listFotter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.linkslist);
		refreshParams();
		page = 1;
		setTitle(title);
		mGaTracker.sendView("/links/" + type);

		// Reuses the list kept over a configuration change, so the check further down skips the
		// first fetch.
		if (getLastNonConfigurationInstance() != null) {
			links = (LinkArrayList<Link>) getLastNonConfigurationInstance();
		}
		
		int layoutId = android.R.layout.activity_list_item;
		mainList = (ListView) findViewById(R.id.mainlist);
		linksListAdapterInstance = new ArrayAdapterLinkslist(context, layoutId, links);

		// The footer is added before setAdapter and removed right after, because older ListView
		// versions accept footers only when one was added before the adapter was set. The tasks
		// later add and remove it as a loading indicator.
		listFotter = getLayoutInflater().inflate(R.layout.listloadingfotter, null, false);
		mainList.addFooterView(listFotter);
		mainList.setAdapter(linksListAdapterInstance);
		mainList.setOnScrollListener(this);
		mainList.setOnItemClickListener(this);
		mainList.removeFooterView(listFotter);		
		if (links.size() == 0) {
			// Set before the task starts so onScroll cannot queue a second fetch of page 1 while
			// the first is running.
			loading = true;
			llt = new LoadLinksTask();
			llt.execute();
		}
		attachSlidingMenu();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		super.onCreateOptionsMenu(menu);
		menu.add(0, ACTIVITY_MENU_REFRESH, 0, "Odśwież");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case ACTIVITY_MENU_REFRESH:
			page = 1;
			refreshParams();
			links.clear();
			new LoadLinksTask().execute();
			return true;
		}
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (parent.getItemAtPosition(position) != null) {
			Intent linkdetails = new Intent(this, LinkdetailsActivity.class);
			linkdetails.putExtra("link", ((Link) parent.getItemAtPosition(position)).toBundle());
			startActivity(linkdetails);
		}
	}
	
	protected class LoadLinksTask extends AsyncTask<String, Void, ArrayList<Link>> {
		int total = 0;
		@Override
		protected ArrayList<Link> doInBackground(String... params) {
			while (loginInProgress) {}
			// Size before this page arrives; onPostExecute compares it with the new size to tell
			// whether the page added anything.
			total = links.size();
			return Links.getLinks(context, type, page, sort);
		}
		
		@Override
		protected void onPostExecute(ArrayList<Link> result) {
			showError(Links.getError());
			links.addAll(result);
			// loading stays set when a page brings nothing new, which stops further paging
			if (total != links.size()) {
				loading = false;
			}
			linksListAdapterInstance.notifyDataSetChanged();
			mainList.removeFooterView(listFotter);
		}
		
		@Override
		protected void onPreExecute() {
			loading = true;
			mainList.addFooterView(listFotter);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,	int totalItemCount) {
		// Fires when the last row is visible. For example, with first visible 10, 5 visible and 15
		// in total, 10 + 5 >= 15 holds. totalItemCount > 0 keeps an empty list from paging, and
		// page is raised before the task reads it.
		if ( !loading &&
				withPagination &&
				view.getAdapter() != null &&
				firstVisibleItem + visibleItemCount >= totalItemCount &&
				totalItemCount > 0) {
			page++;
			llt = new LoadLinksTask();
			llt.execute();
		}
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	}

	
	public void refreshParams() {
		// With no extras the list shows "links/promoted" titled "Strona główna", with paging on.
		type = getIntent().hasExtra("type")?getIntent().getExtras().get("type").toString():"links/promoted";
		title = getIntent().hasExtra("title")?getIntent().getExtras().get("title").toString():"Strona główna";
		withPagination = getIntent().hasExtra("withPagination")?getIntent().getExtras().getBoolean("withPagination"):true;
		setTitle(title);
	}

	@Override
	public void onRefreshClick(View v) {
		// Starts again from page 1 with the intent's parameters re-read, and empties the list
		// before the fetch.
		page = 1;
		refreshParams();
		links.clear();
		new LoadLinksTask().execute();
	}
}
