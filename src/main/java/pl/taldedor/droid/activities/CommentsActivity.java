/*
 * Lists the comments of the user named by the login extra, page by page, and loads the next page
 * when the list is scrolled to its end. CommentsListTask fetches one page in the background,
 * appends it to the shared comments list, and advances page only when the response is correct. The
 * loading flag keeps a second task from starting while one is running. Tapping a comment opens its
 * link details at that comment, and the context items fill the reply field, open profiles or
 * addresses, or show spoilers. The list survives configuration changes through
 * getLastNonConfigurationInstance.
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

import pl.taldedor.droid.ArrayAdapterCommentslist;
import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Comment;
import pl.taldedor.droid.logic.Comments;

public class CommentsActivity extends ActionbarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	
	protected ListView mainList;
	protected View listFotter;
	protected static Toast toast = null;

	private class CommentsListTask extends AsyncTask<String, Void, ArrayList<Comment>> {
		/**
		 * Size of comments before the fetch; if the page adds nothing, loading stays true and
		 * scrolling stops requesting further pages.
		 */
		int total = 0;
		protected ArrayList<Comment> doInBackground(final String... params) {
			// Waits on the background thread until loginInProgress is cleared, so the fetch does
			// not run while a login is in progress.
			while(loginInProgress == true) {
			}
			total = comments.size();
			return Comments.getUserComments(context, login, page);
		}

		/**
		 * Runs on the UI thread. It appends the results, reports any error, and removes the
		 * loading footer added in onPreExecute. It moves page forward only when Comments reports
		 * success.
		 */
		protected void onPostExecute(final ArrayList<Comment> result) {
			comments.addAll(result);
			showError(Comments.getError());
			commentsListAdapterInstance.notifyDataSetChanged();
			mainList.removeFooterView(listFotter);
			registerForContextMenu(mainList);
			if(Comments.isCorrect()) {
				page++;
			}
			// loading is cleared only when rows arrived, so an empty page stops further paging
			// until Refresh is chosen.
			if(total != comments.size()) {
				loading = false;
			}
		}

		protected void onPreExecute() {
			loading = true;
			mainList.addFooterView(listFotter);
		}
		
		protected void onProgressUpdate(final Void... values) {}
	}
	
	protected String login;
	protected String title;
	ArrayAdapterCommentslist commentsListAdapterInstance;

	/**
	 * 1-based number of the next page to fetch.
	 */
	protected int page = 1;
	/**
	 * True from onPreExecute until a page that adds rows; both loadList and onScroll check it
	 * before starting a task.
	 */
	boolean loading = false;
	protected Boolean menu = true;
	protected static final int ACTIVITY_MENU_ALL = 0;
	protected static final int ACTIVITY_MENU_ENTRIES = 1;
	protected static final int ACTIVITY_MENU_MY = 2;
	protected static final int ACTIVITY_MENU_STREAM = 3;
	protected static final int ACTIVITY_MENU_REFRESH = 4;
	protected static final int ACTIVITY_MENU_OBSERVE = 5;
	protected static final int ACTIVITY_MENU_UNOBSERVE = 6;
	protected static final int ACTIVITY_MENU_BLOCK = 7;
	protected static final int ACTIVITY_MENU_UNBLOCK = 8;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywykop );
		refreshParams();
		mGaTracker.sendView("profile/comments/"+login);
		hideRefresh();

		// A list kept across a configuration change is reused, which avoids a reload; otherwise
		// paging starts at page 1.
		if(getLastNonConfigurationInstance() != null) {
			comments = (ArrayList<Comment>) getLastNonConfigurationInstance();
		} else {
			page = 1;
		}

		commentsListAdapterInstance = new ArrayAdapterCommentslist(this, android.R.layout.activity_list_item, comments, false);

		mainList = (ListView)findViewById(R.id.mainlist);
		listFotter = getLayoutInflater().inflate(R.layout.listloadingfotter, null, false);
		// Older ListView versions accept footers only if one was added before setAdapter, so the
		// footer is added and removed here to allow the later addFooterView calls in onPreExecute.
		mainList.addFooterView(listFotter);
		mainList.setOnScrollListener(this);
		mainList.setOnItemClickListener(this);
		mainList.setAdapter(commentsListAdapterInstance);
		mainList.removeFooterView(listFotter);

		if(comments.size() == 0) {
			loadList();
		}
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
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);



        switch (item.getItemId()) {
        	// Refresh resets paging and clears the list, then forces loading to false so that
        	// loadList starts a task even after an empty page.
        	case ACTIVITY_MENU_REFRESH:
        		page = 1;
    			refreshParams();
        		comments.clear();
        		loading = false;
        		loadList();
        		break;
        	default:
        		return false;
        }

        return true;
    }
	protected void loadList() {
		if(!loading) {
			new CommentsListTask().execute();
		}
	}
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		// Ignores a tap on the footer row, whose position is comments.size() or more.
		if(comments.size()>position) {
			final Intent linkdetails = new Intent(this, LinkdetailsActivity.class);
			linkdetails.putExtra("link", comments.get(position).link.toBundle());
			linkdetails.putExtra("commentId", comments.get(position).id);
			startActivity(linkdetails);
		}
	}
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		if(!loading) {
			if(view.getAdapter() != null) {
				// Fires when the last row is visible; for example, rows 8 and 9 visible out of 10
				// gives 8+2 >= 10, so the next page is requested.
				if(( (firstVisibleItem+visibleItemCount) >= totalItemCount) ) {
					new CommentsListTask().execute();
				}
			}
		}
	}

	ArrayList<Comment> comments = new ArrayList<Comment>();


	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

	/**
	 * Reads the login from the intent each time it is called; the title is "Komentarze " followed
	 * by the login.
	 */
	public void refreshParams() {
		login = getIntent().getExtras().getString("login");
		title = "Komentarze "+getIntent().getExtras().getString("login");
		menu = false;
		setTitle(title);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

	}

	protected static final int ENTRY_CONTEXTMENU_ATTACH_AUTHOR = 0;
	protected static final int ENTRY_CONTEXTMENU_CANCEL_PLUS = 10;
	protected static final int ENTRY_CONTEXTMENU_VOTERS = 11;
	protected static final int ENTRY_CONTEXTMENU_PROFILE = 6;
	protected static final int ENTRY_CONTEXTMENU_URL = 5;
	protected static final int ENTRY_CONTEXTMENU_PLUS = 9;
	protected static final int ENTRY_CONTEXTMENU_EMBED = 12;
	protected static final int ENTRY_CONTEXTMENU_SPOILER = 13;
	protected static final int ENTRY_CONTEXTMENU_REPORT = 14;
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Intent printent;
		final EditText edit = (EditText) findViewById(R.id.commentBody);
		// Items are told apart by id. Profile and spoiler items carry their data in the title
		// after a fixed prefix of 7 or 9 characters, which substring strips off.
		switch( item.getItemId() ) {
	    	case ENTRY_CONTEXTMENU_ATTACH_AUTHOR:
	    		
	    		// Appends an @author mention, on a new line when the field already has text, then
	    		// moves the cursor to the end and shows the keyboard.
	    		edit.setText(edit.getText()+(edit.getText().length()>0?"\n":"")+"@"+comments.get(menuInfo.position).author+": ");
	    		edit.setSelection(edit.getText().length());
	    		final InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	    		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	    		edit.requestFocus();
	    		
	    		break;
	    	case ENTRY_CONTEXTMENU_PROFILE:
				printent = new Intent( this, ProfiledetailsActivity.class );
				printent.putExtra( "login", item.getTitle().toString().substring( 7 ) );
				startActivity( printent );
	    		break;
	    	case ENTRY_CONTEXTMENU_URL:
	    		startActivity(Helpers.analizeUrl(context,item.getTitle().toString()));	
	    		break;
	    	case ENTRY_CONTEXTMENU_EMBED:
	    		// Embed and report items use the comment at the long-pressed position, taken from
	    		// the adapter context info.
	    		startActivity(Helpers.analizeUrl(context,comments.get(menuInfo.position).embed.url));
	    		break;
	    	case ENTRY_CONTEXTMENU_SPOILER:
				AlertDialog.Builder spoilerDialogBuilder = new AlertDialog.Builder(CommentsActivity.this);
				spoilerDialogBuilder.setTitle("Spoiler");
				spoilerDialogBuilder.setMessage(item.getTitle().toString().substring(9));
				spoilerDialogBuilder.setCancelable(true);
			    spoilerDialogBuilder.create();
			    spoilerDialogBuilder.show();
				break;
	    	case ENTRY_CONTEXTMENU_REPORT:
	    		startActivity(Helpers.analizeUrl(context,comments.get(menuInfo.position).violation_url));
	        	break;
		}
		return true;
	}

}
