/*
 * Shows the links related to one link, which arrives as a Bundle in the "link" extra, and lets a
 * logged-in user vote on them. LoadRelatedLinksTask fetches the related links off the UI thread
 * and replaces the list contents on the UI thread. It runs at start and again after every vote, so
 * the shown state comes from the server. Tapping a row opens its URL in an external viewer or in
 * BrowserActivity, depending on the user's setting.
 */
package pl.taldedor.droid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterRelatedlinkslist;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Link;
import pl.taldedor.droid.data.Relatedlink;
import pl.taldedor.droid.logic.Links;
import pl.taldedor.droid.logic.Related;
import pl.taldedor.droid.logic.User;

public class LinkrelatedActivity  extends ActionbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	protected static final int LINK_CONTEXTMENU_PLUS = 1;
	protected static final int LINK_CONTEXTMENU_MINUS = 2;
	/**
	 * Holds the first load task; the reloads after a vote create their own tasks.
	 */
	protected static LoadRelatedLinksTask llt; 
	
	Link link;
	protected ListView mainList;
	protected ArrayList<Relatedlink> relatedLinks = new ArrayList<Relatedlink>();
	protected ArrayAdapterRelatedlinkslist relatedlinksListAdapterInstance;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linkrelated);
		
		setTitle("Linki powiązane");

		link = new Link(getIntent().getExtras().getBundle("link"));

		final int layout = android.R.layout.activity_list_item;

		mainList = (ListView)findViewById(R.id.mainList);

		relatedlinksListAdapterInstance = new ArrayAdapterRelatedlinkslist(this.context, layout, relatedLinks);

		mainList.setAdapter(relatedlinksListAdapterInstance);
		mainList.setOnItemClickListener(this);
		

		llt = new LoadRelatedLinksTask();
		llt.execute("");
		
		
		attachSlidingMenu();
		
	}
		public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinkAuthor:
			Intent printent = new Intent(this, ProfiledetailsActivity.class);
			printent.putExtra("login", link.author);
			startActivity(printent);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
		if (User.getBrowser())
		{
			// Positions index relatedLinks directly, since this list has no header or footer rows.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(relatedLinks.get(position).url));
			startActivity(browserIntent);
		}
		else
		{
			Intent browserintent = new Intent(this, BrowserActivity.class);
			browserintent.putExtra("url", relatedLinks.get(position).url);
			startActivity(browserintent);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		
		if (view.getId() == R.id.mainList) {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			
			menu.setHeaderTitle("Komentarz");
			
			if (User.isLogged()){
				
				// Each vote is offered only if it has not already been cast: user_vote 1 shows
				// only minus, 0 shows both, and -1 shows only plus.
				if (relatedLinks.get(info.position).user_vote < 1)
					menu.add(0, LINK_CONTEXTMENU_PLUS, 0, "[+] Plus");
				
				if (relatedLinks.get(info.position).user_vote > -1)
					menu.add(0, LINK_CONTEXTMENU_MINUS, 0, "[-] Minus");
		
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;

		info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		switch (item.getItemId()) {
			case LINK_CONTEXTMENU_PLUS:
				// The vote is sent with the parent link's id and the related link's id, and then
				// the whole list is reloaded to show the result.
				Related.vote(this.context, link.id, relatedLinks.get(info.position).id, "plus");
				new LoadRelatedLinksTask().execute("");
				break;
			case LINK_CONTEXTMENU_MINUS:
				Related.vote(this.context, link.id, relatedLinks.get(info.position).id, "minus");
				new LoadRelatedLinksTask().execute("");
				break;
			
		}
		
		return true; 
	}

	private class LoadRelatedLinksTask extends AsyncTask<String, Void, String> { 

		public LoadRelatedLinksTask() { 
		}

		@Override
		 protected void onPreExecute() {
		}
		 
		/**
		 * Set in doInBackground and read in onPostExecute, so relatedLinks itself changes only on
		 * the UI thread.
		 */
		private ArrayList<Relatedlink> loaded;

		@Override 
		protected String doInBackground(String... urls) {
		    loaded = Links.getRelated(context, link.id);

		    return null; 
		}

		@Override
		protected void onProgressUpdate(Void... progress) { 
		} 
		  
		@Override
		protected void onPostExecute(String result) {
			// Each run replaces the whole list instead of appending to it, on the list's own thread.
			relatedLinks.clear();
			relatedLinks.addAll(loaded);
			relatedlinksListAdapterInstance.notifyDataSetChanged();

			// Registered after a load so that long presses open the voting menu.
			registerForContextMenu(mainList);
		}
	} 

}
