/*
 * Shows a user's comments, chosen by the "login" intent extra, as a paged list that loads more
 * rows as the user scrolls. onCreate either reuses the list kept over a configuration change or
 * starts the first load. CommentsListTask fetches one page off the UI thread and appends it on the
 * UI thread. The page and loading fields are shared by the task, the scroll listener and the
 * refresh menu item: loading blocks new fetches while one runs, and it stays set once a fetch adds
 * nothing. Tapping a row opens the comment's entry, and context menu items act on the chosen
 * comment.
 */
package pl.taldedor.droid.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterMycommentslist;
import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Mycomment;
import pl.taldedor.droid.logic.Entries;
import pl.taldedor.droid.logic.My;

public class EntriesCommentsActivity extends ActionbarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	protected static final int ACTIVITY_MENU_ALL = 0;
	protected static final int ACTIVITY_MENU_ENTRIES = 1;
	protected static final int ACTIVITY_MENU_MY = 2;
    protected static final int ACTIVITY_MENU_STREAM = 3;
    protected static final int ACTIVITY_MENU_REFRESH = 4;
    protected static final int ACTIVITY_MENU_OBSERVE = 5;
    protected static final int ACTIVITY_MENU_UNOBSERVE = 6;
    protected static final int ACTIVITY_MENU_BLOCK = 7;
    protected static final int ACTIVITY_MENU_UNBLOCK = 8;
	
	protected static final int ENTRY_CONTEXTMENU_PLUS = 9;
	protected static final int ENTRY_CONTEXTMENU_CANCEL_PLUS = 10;
	protected static final int ENTRY_CONTEXTMENU_VOTERS = 11;
	
	protected static final int ENTRY_CONTEXTMENU_ATTACH_AUTHOR = 0;
	protected static final int ENTRY_CONTEXTMENU_PROFILE = 6;
	protected static final int ENTRY_CONTEXTMENU_URL = 5;
	protected static final int ENTRY_CONTEXTMENU_EMBED = 12;
	protected static final int ENTRY_CONTEXTMENU_SPOILER = 13;
    protected static final int ENTRY_CONTEXTMENU_REPORT = 14;
	
	protected static Toast toast;
	protected View listFotter;
	protected ListView mainList;
    ArrayAdapterMycommentslist commentsListAdapterInstance;
	/**
	 * Next page number to request; it advances only after a correct response.
	 */
	protected int page = 1;
	/**
	 * True while a fetch runs, and left true after a page that added nothing, which stops
	 * scroll-driven loads until a refresh.
	 */
	boolean loading = false;
	protected String login;
	protected Boolean menu = true;
	protected String title;
	ArrayList<Mycomment> comments = new ArrayList<Mycomment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mywykop);
				
		refreshParams();

		mGaTracker.sendView("profile/comments/" + login);
			
		// Reuses the list kept over a configuration change so it is not fetched again; the size
		// check below then skips the first load.
		if (getLastNonConfigurationInstance() != null)
			comments = (ArrayList<Mycomment>)getLastNonConfigurationInstance();
		else
			page = 1;
			
		commentsListAdapterInstance = new ArrayAdapterMycommentslist(this, android.R.layout.activity_list_item, comments, false);
	
		mainList = (ListView)findViewById(R.id.mainlist);

		listFotter = getLayoutInflater().inflate(R.layout.listloadingfotter, null, false);

		// The footer is added before setAdapter and removed right after, so the list accepts the
		// footer again when each load adds it.
		mainList.addFooterView(listFotter);
		mainList.setOnScrollListener(this);
		mainList.setOnItemClickListener(this);
		mainList.setAdapter(commentsListAdapterInstance);
		mainList.removeFooterView(listFotter);
		
		if (comments.size() == 0)
			loadList();

		showCommentInput();

		attachSlidingMenu();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, ACTIVITY_MENU_REFRESH, 0, "Odśwież");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem itm) {
		super.onOptionsItemSelected(itm);
		boolean result = true;

		switch (itm.getItemId()) {
		case ACTIVITY_MENU_REFRESH:
			// Refresh starts over from page 1 with an empty list; loading is cleared so loadList
			// runs even after the end of the list had been reached.
			page = 1;
			refreshParams();
			comments.clear();
			loading = false;
			loadList();
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	protected void loadList() {
		if (!loading)
			new CommentsListTask().execute("");
	}
	
	private class CommentsListTask extends AsyncTask<String, Void, ArrayList<Mycomment>> { 
		int total = 0;

		public CommentsListTask() { 
		}

		@Override
		 protected void onPreExecute() {
			loading = true;
			
			mainList.addFooterView(listFotter);
			
		}
		 
		@Override 
		protected ArrayList<Mycomment> doInBackground(String... urls) {
			
			while(loginInProgress);
			
		    // Count before this page is added; onPostExecute compares against it to tell whether
		    // the page brought anything.
		    total = comments.size();
		    
		    return Entries.getUserComments(context, login, page); 
		}

		@Override
		protected void onProgressUpdate(Void... progress) { 
		} 
		  
		@Override
		protected void onPostExecute(ArrayList<Mycomment> result) {
			comments.addAll(result);
			
			showError(Entries.getError());

			commentsListAdapterInstance.notifyDataSetChanged();

			mainList.removeFooterView(listFotter);
			
			registerForContextMenu(mainList);

			// The page advances only when the request succeeded, so a failed page is asked for
			// again on the next load.
			if (Entries.isCorrect())
				page++;
			
			// an empty page means the end of the list, so loading stays blocked
			if (total != comments.size())
				loading = false;
			
		}
	} 
	

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards positions past the data, such as the loading footer row.
		if (comments.size() > position) {
			 Intent linkdetails = new Intent(this, EntrydetailsActivity.class);			 
			 linkdetails.putExtra("id", comments.get(position).entry_id);
			 linkdetails.putExtra("commentId", comments.get(position).id);
			 startActivity(linkdetails);
		 }
		
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
		 // Loads the next page once the last visible row reaches the end: with firstVisibleItem
		 // 10, visibleItemCount 5 and totalItemCount 15, 15 >= 15 starts a task.
		 if (!loading && view.getAdapter() != null) 
			 if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				 new CommentsListTask().execute("");
		 }
		
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	public void refreshParams() {

		// Also run on refresh, so login and title are read again from the same extras.
		login = getIntent().getExtras().getString("login");
		
		title = "Komentarze " + getIntent().getExtras().getString("login");
		menu = false;
		
		setTitle(title);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;

		info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        EditText edit = (EditText) findViewById(R.id.commentBody);

		switch (item.getItemId()) {
			case ENTRY_CONTEXTMENU_PROFILE:
				Intent printent = new Intent(this, ProfiledetailsActivity.class);
				// The login is the item title with its first seven characters removed.
				printent.putExtra("login", item.getTitle().toString().substring(7));
				startActivity(printent);
				break;
			case ENTRY_CONTEXTMENU_URL:
				startActivity(Helpers.analizeUrl(context, item.getTitle().toString()));
				break;
            case ENTRY_CONTEXTMENU_ATTACH_AUTHOR:
                // Appends a mention of the comment's author, on a new line if the field already
                // has text: "hi" becomes "hi\n@author: ". The cursor then moves to the end and the
                // soft keyboard is asked to show.
                edit.setText(edit.getText() + (edit.getText().length() > 0 ? "\n" : "") + "@" + comments.get(info.position).author + ": ");
                edit.setSelection(edit.getText().length());

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);

                edit.requestFocus();

                break;
            case ENTRY_CONTEXTMENU_EMBED:
                startActivity(Helpers.analizeUrl(context, comments.get(info.position).embed.url));
                break;
            case ENTRY_CONTEXTMENU_REPORT:
                startActivity(Helpers.analizeUrl(context, comments.get(info.position).violation_url));
                break;
            case ENTRY_CONTEXTMENU_SPOILER:
                AlertDialog.Builder spoilerDialogBuilder = new AlertDialog.Builder(this);
                spoilerDialogBuilder.setTitle("Spoiler");
                // The dialog shows the item title with its "Spoiler: " prefix removed.
                spoilerDialogBuilder.setMessage(item.getTitle().toString().substring("Spoiler: ".length()));
                spoilerDialogBuilder.setCancelable(true);
                spoilerDialogBuilder.create();
                spoilerDialogBuilder.show();
                break;
		}

		return true;
	}

	
}
