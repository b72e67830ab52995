/*
 * Lists the profiles found for the search query carried in the launching intent, in the shared
 * "profiles" list shown by the adapter. onCreate resets the page, marks a load as running,
 * attaches the adapter and scroll listener, and starts LoadProfilesTask. The task fetches on a
 * background thread, then appends to the list and refreshes the adapter on the UI thread. onScroll
 * starts another load when the list end is visible, but the task clears withPagination, so after
 * the first load no more are started. Tapping a row opens ProfiledetailsActivity with that
 * profile's login.
 */
package pl.taldedor.droid.activities;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterProfileslist;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Profile;
import pl.taldedor.droid.logic.Profiles;

/**
 * profiles list
 * 
 */
public class ProfileslistActivity extends ListActivity implements AbsListView.OnScrollListener {

	/**
	 * Static so the adapter and loaders can reach the current instance; set in onCreate and
	 * cleared in onDestroy.
	 */
	protected static Context context;
	/**
	 * Shared between onPreExecute, which creates and shows it, and onPostExecute, which cancels
	 * it.
	 */
	protected static Toast toast;
	
	
	static int page = 1;
	/**
	 * Static, so it outlives one activity: without the extra, onCreate keeps whatever an earlier
	 * instance or task left here, possibly false.
	 */
	static boolean withPagination = true;
	
	ArrayList<Profile> profiles = new ArrayList<Profile>();
	ArrayAdapterProfileslist profilesListAdapterInstance;
	//flaga informująca czy nie załadowania wpisów
	boolean loading = false;
	
	protected static String source="";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linkslist);
        
        context = this;
        		
		//pobranie parametrów
        withPagination = (getIntent().hasExtra("withPagination")) ? getIntent().getExtras().getBoolean("withPagination") : withPagination;
        
        page = 1;
		
		setTitle("Profile");
		
		// Set before the scroll listener is attached, because onScroll can fire on the empty list
		// (0 + 0 >= 0) and would otherwise start a second load.
		loading = true;
		profilesListAdapterInstance = new ArrayAdapterProfileslist(context, android.R.layout.activity_list_item, profiles);
		setListAdapter(profilesListAdapterInstance);
		
		getListView().setOnScrollListener(this);
		
		new LoadProfilesTask().execute();
    }
	
	protected void drawLinks() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if no newer instance has replaced it.
		if (context == this) {
			context = null;
		}
	}

	@Override
	protected void onListItemClick(ListView parent, View v, int position, long id) {
		
		Intent profiledetails = new Intent(this, ProfiledetailsActivity.class);
		Profile profile = (Profile)(parent.getItemAtPosition(position));
		
		profiledetails.putExtra("login", profile.login);
		startActivity(profiledetails);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// Triggers when the last row is visible, e.g. first 10 + visible 5 >= total 15.
		if (!loading && withPagination && view.getAdapter() != null&&(firstVisibleItem + visibleItemCount) >= totalItemCount) {
			page++;
			new LoadProfilesTask().execute();
		}
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//do nothing
	}
	
	/*
	 * data loaders
	 */
	
	protected class LoadProfilesTask extends AsyncTask<String, Void, String> {

		/**
		 * Filled on the background thread and copied into "profiles" only in onPostExecute, so the
		 * adapter's list changes only on the UI thread.
		 */
		final ArrayList<Profile> loaded = new ArrayList<Profile>();

		@Override
		protected String doInBackground(String... params) {
			// The search answers with all its results at once, so there is no next page.
			loaded.addAll(Profiles.searchProfiles(ProfileslistActivity.this, getIntent().getStringExtra(SearchManager.QUERY)));
			withPagination = false;
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading = false;
			profiles.addAll(loaded);
			profilesListAdapterInstance.notifyDataSetChanged();
	    	// Relies on onPreExecute having assigned the toast for this task.
	    	toast.cancel();
		}

		@Override
		protected void onPreExecute() {
			loading = true;
			toast = Toast.makeText(getApplicationContext(), "Wczytywanie...", 20);
			toast.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
}
