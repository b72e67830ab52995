/*
 * Shows the upcoming-links listing on top of LinkslistActivity, with an options menu that chooses
 * the sort order. Each of the four sort items sets the title and sort, resets the page, empties
 * "links" and starts a new LoadLinksTask. The refresh item reloads the same way but keeps the
 * current sort and title. refreshParams reads type, title and withPagination from intent extras,
 * defaulting to "links/upcoming", "Wykopalisko" and true.
 */
package pl.taldedor.droid.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Wykopalisko
 *
 */
public class UpcomingActivity extends LinkslistActivity {
	
	/**
	 * Ids 0 to 3 pick a sort; refresh uses the literal id 4, so these must not reach 4.
	 */
	protected static final int ACTIVITY_MENU_ACTIVE = 0;
	protected static final int ACTIVITY_MENU_NEW = 1;
	protected static final int ACTIVITY_MENU_DIGGED = 2;
	protected static final int ACTIVITY_MENU_COMMENTED = 3;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, ACTIVITY_MENU_ACTIVE, Menu.NONE, "Aktywne");
		
		menu.add(Menu.NONE, ACTIVITY_MENU_NEW, Menu.NONE, "Nowe");
		
		menu.add(Menu.NONE, ACTIVITY_MENU_DIGGED, Menu.NONE, "Wykopane");
		
		menu.add(Menu.NONE, ACTIVITY_MENU_COMMENTED, Menu.NONE, "Komentowane");
		
		menu.add(Menu.NONE, 4, Menu.NONE, "Odśwież");
		
		return true;
	}
	
	
	
	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	super.onOptionsItemSelected(item);
    	
    	switch (item.getItemId()) {
	        case ACTIVITY_MENU_ACTIVE:
	        	
	        	//aktywne
	        	
	        	setTitle("Wykopalisko - aktywne");
	        	// An empty sort string selects the "aktywne" listing.
	        	sort = "";
	        	page = 1;
	        	// Emptying the list before loading keeps the new sort's results from appending to
	        	// the old ones.
	        	links.clear();
	        	new LoadLinksTask().execute();

	            return true;
	        case ACTIVITY_MENU_NEW:
	        	
	        	//nowe
	        	setTitle("Wykopalisko - nowe");
	        	sort = "date";
	        	page = 1;
	        	links.clear();
	        	new LoadLinksTask().execute();
	            
	            return true;
	        case ACTIVITY_MENU_DIGGED:
	        	
	        	//wykopane
	        	setTitle("Wykopalisko - wykopane");
	        	sort = "votes";
	        	page = 1;
	        	links.clear();
	        	new LoadLinksTask().execute();
	            
	            return true;
	        case ACTIVITY_MENU_COMMENTED:
	        	
	        	//komentowane
	        	setTitle("Wykopalisko - komentowane");
	        	sort = "comments";
	        	page = 1;
	        	links.clear();
	        	new LoadLinksTask().execute();
	            
	            return true;
	        // Refresh leaves "sort" untouched, so it reloads page 1 of the current ordering.
	        case 4:

    			//odśwież
	        	page = 1;
	        	links.clear();
	        	new LoadLinksTask().execute();
	        	
	        	return true;
        }
        return false;
    }
    
	/**
	 * Przygotowuje parametry dla aktywności Wykopalisko
	 */
	@Override
	public void refreshParams() {
		type = (getIntent().hasExtra("type")) ?  getIntent().getExtras().get("type").toString() : "links/upcoming";
		title = (getIntent().hasExtra("title")) ? getIntent().getExtras().get("title").toString() : "Wykopalisko";
		// Unlike ProfileslistActivity, a missing extra here always resets pagination to true.
		withPagination = (getIntent().hasExtra("withPagination")) ? getIntent().getExtras().getBoolean("withPagination") : true;
		setTitle(title);
	}
}
